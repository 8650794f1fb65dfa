/*
 * Reads CSV text from a stream. The first line becomes a map from column name to index, and each
 * later line is split into one row. getValue looks up a cell by a 1-based row number and a column
 * name.
 */
package com.tallelio.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsvParser {

	public Map<String, Integer> headerMap = new HashMap<String, Integer>();//{key: columnName, value:columnNumber}
	public List<String[]> body = new ArrayList<String[]>();
	
	
	//构造函数,传参为文本流
	public CsvParser(InputStream inputStream) {
		parse(inputStream);
	}
	
	
	//解析文本流
	public void parse(InputStream inputStream) {
		BufferedReader readerStream = new BufferedReader(new InputStreamReader(inputStream)); 
        
		try {
	        String line = null;
	        
	        String[] headerStrArray = readerStream.readLine().split(",");
	        for (int i = 0; i < headerStrArray.length; i++) {
	            // Quotes are stripped from header names so lookups use bare names. A repeated name
	            // keeps the later index.
	            headerMap.put(headerStrArray[i].replaceAll("\"", ""), i);
	        }
	        
	        while ((line = readerStream.readLine()) != null) {
	            // Splits only on commas followed by an even number of double quotes up to the end
	            // of the line, meaning commas outside quotes. For example, a,"b,c",d gives three
	            // fields, and the quotes stay in place until getValue strips them.
	            body.add(line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"));
	        }
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	}
	
    public String getValue(int row, String columnName) {
        int colNum = headerMap.get(columnName);
        // Row 1 is the first line after the header, so row 1 reads body index 0.
        return body.get(row - 1)[colNum].replaceAll("\"", "");
    }
	
}
