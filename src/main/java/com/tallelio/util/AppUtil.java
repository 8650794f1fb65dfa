/*
 * Converts chat message bodies between typed text and an XML form, and maps message type codes to
 * preview text. parseEmojiString records the slot of each "[ttw_emoji...]" token. buildTalkContent
 * writes the stripped text plus one sprite element per token into an rtf document. getTalkContent
 * type 1001 parses that document, sorts the sprites by slot and puts "[src]" back into the text.
 * Other type codes become fixed labels or a field read from a JSON body.
 */
package com.tallelio.util;

import android.content.Context;
import android.util.Xml;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class AppUtil {

	/**
	 * The lazy match stops at the first ']' after "ttw_emoji", the same end parseEmojiString uses,
	 * so the stripped text and the recorded slots stay in step; null input throws.
	 */
	public static String getNoEmojiText(String str){
		return str.replaceAll("\\[(ttw_emoji.*?)\\]", "");
	}
	
	public static String buildTalkContent(String content){
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		// Slots come from the original content, where each token counts as one slot, before the
		// tokens are stripped.
		Map<String, String> emojis = parseEmojiString(content);
		
		String result = "";
		
		String text = getNoEmojiText(content);
		
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "rtf");
			serializer.startTag(null,"text");
			serializer.text(text);
			serializer.endTag(null, "text");
			serializer.startTag(null,"sprites");
			// HashMap iteration order is unspecified, so sprites may be written in any order;
			// getTalkContent sorts them before reinserting.
			for(Map.Entry<String, String> map : emojis.entrySet()){
				serializer.startTag(null,"sprite");
				serializer.attribute(null, "index", map.getKey());
				serializer.attribute(null, "src", map.getValue());
				serializer.endTag(null,"sprite");
			}
			serializer.endTag(null,"sprites");
			serializer.endTag(null, "rtf");
			serializer.endDocument();
			
		    result = writer.toString();
		    TLog.log(result);
		    
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		// Returns an empty string if serializing throws, since result is only assigned after the
		// whole document is written.
		return result;
	}
	
	/**
	 * 解析原始文本中的表情字符串
	 * @param content
	 * @return
	 */
	public static Map<String,String> parseEmojiString(String content){
		// The key is the insertion slot and the value is the text between the brackets. Ordinary
		// characters and each whole token count as one slot. "ab[ttw_emoji_1]c[ttw_emoji_2]" gives
		// {"2":"ttw_emoji_1","4":"ttw_emoji_2"}. Throws on null content.
		Map<String,String> emojis = new HashMap<String,String>();
		// isEmoji is true while skipping the inside of a recognised token; k counts slots,
		// advancing once per ordinary character and once per token.
		boolean isEmoji = false;
		int k = 0;
		for(int i=0; i<content.length(); i++){
			if(isEmoji){
				if(content.charAt(i) == ']'){ //表情字符串结束了
					//定位到最后，标记表情不存在
					isEmoji = false;
				}
				continue;
			}
			if(content.charAt(i) == '['){ //防止在一段文字中有2个'['需要找到匹配的']'
				int j=i+1;
				// indexOf gives -1 when no ']' follows, and "[]" gives right equal to j; both fail
				// the check, so that '[' counts as an ordinary character and stays in the text.
				int right = content.indexOf(']', j);
				// The text up to the next ']' must be a token the strip regex removes. On a
				// match, isEmoji skips everything up to that ']' without counting.
				if(j < content.length() && right > j && content.substring(j, right).matches("ttw_emoji.*")){
					//表情以ttw_emoji开头
					String str = content.substring(j, right); //表情的文本
					emojis.put(String.valueOf(k), str);
					TLog.log("index = "+k+" name = "+str);
					isEmoji = true;
				}
			}
			k++;
		}
		return emojis;
	}
	
	/**
	 * Returns preview text for a message of the given type code; any type not listed gives an
	 * empty string.
	 */
	public static String getTalkContent(String content,int type){
		String str = "";
		
		switch (type) {

		case 1001:
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//禁止解析外部实体
			try {
				// Rejecting any DOCTYPE means no entities can be declared; if the parser lacks
				// that feature, entity-reference expansion is turned off instead.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				factory.setExpandEntityReferences(false);
			}
			List<HashMap<String,String>> emojis = new LinkedList<HashMap<String,String>>();
	        try{
	        	DocumentBuilder builder = factory.newDocumentBuilder();
	        	ByteArrayInputStream is = new ByteArrayInputStream(content.getBytes());
	        	Document  doc = builder.parse(is);
	        	NodeList textList = doc.getElementsByTagName("text");
	        	// Only the first text element is read; with none, item is null, the
	        	// NullPointerException is caught below and the method returns an empty string.
	        	Node item = textList.item(0);
	        	str = item.getTextContent();
	        	if(str == null){//该node没有内容
	        		str = "";
	        	}
	        	
	        	NodeList sprites = doc.getElementsByTagName("sprite");
	        	
	        	for(int i=0; i<sprites.getLength(); i++ ){
	        		Node node = sprites.item(i);
	        		NamedNodeMap attrs = node.getAttributes();
	        		Node indexNode = attrs.getNamedItem("index");
	        		// A sprite missing index or src throws here, and the catch-all below ends
	        		// parsing, keeping only the sprites added so far.
	        		String index = indexNode.getNodeValue();
	        		Node srcNode =attrs.getNamedItem("src");
	        		String src = srcNode.getNodeValue();
	        		HashMap<String,String> map = new HashMap<String,String>();
	        		map.put("index", index);
	        		map.put("src", src);
	        		emojis.add(map);
	        	}
	        	//对所有表情进行排序
	        	Collections.sort(emojis, new Comparator() {
	        	    @Override
	        	    public int compare(Object lhs, Object rhs) {
	        	    	HashMap<String, String> map1 = (HashMap<String, String>) lhs;
	        	    	HashMap<String, String> map2 = (HashMap<String, String>) rhs;
	            		String index1 = map1.get("index");
	            		String index2 = map2.get("index");
	        	        // Slots compare as integers, so "10" sorts after "9"; a non-numeric index
	        	        // makes the sort throw, which the catch-all absorbs.
	        	        return Integer.parseInt(index1) > Integer.parseInt(index2) ? 1 : (Integer.parseInt(index1) == Integer.parseInt(index2) ? 0 : -1);
	        	    }
	        	});
	        	
        	} catch (ParserConfigurationException e) {
	            e.printStackTrace();
	        } catch (SAXException e) {
	        	e.printStackTrace();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
			//分解字符串
			List<String> chars = new LinkedList<String>();
	    	// One entry per char value, matching the charAt walk in parseEmojiString, so a slot
	    	// number is a list position.
	    	for(int i=0;i<str.length();i++){
				chars.add(String.valueOf(str.charAt(i)));
			}
			// Ascending order matters because each insert shifts later entries right, and later
			// slots already count earlier tokens. With text "xy" and sprites a at 0 and b at 2,
			// the result is "[a]x[b]y".
			for(HashMap<String,String> emoji : emojis){
				try{
					//往文本中插入表情
					int index = Integer.parseInt(emoji.get("index"));
					// An index past the end is clamped so the token is appended; a negative index
					// makes add throw, and that sprite is logged and skipped.
					if(index >= chars.size()){ //截取表情位置不能越界
						index = chars.size();
					}
					String value = "["+emoji.get("src")+"]";
					chars.add(index, value);
				}catch(Exception e){
					e.printStackTrace();
					TLog.log("error:"+emoji.get("index"));
				}
			}
			//转为字符串
			StringBuffer sb = new StringBuffer();
			for(String ch : chars){
				sb.append(ch);
			}
			str = sb.toString();
			break;
		case 1002:
			str = "[图片]";
			break;
		case 1003:
			str = "[语音]";
			break;
		case 1004:
			str = "[文件]";
			break;
		case 1007:
			str = "[学习资料]";
			break;
		case 1008:
			try {
				JSONObject json = new JSONObject(content);
				// optString yields an empty string when the key is absent, and malformed JSON
				// leaves str empty after the stack trace.
				str = json.optString("content");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 1009:
			str = "您当前正在上课";
			break;
		case 1010:
			str = "上课已结束";
			break;
		case 1013:
			try {
				JSONObject json = new JSONObject(content);
				str = json.optString("description");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 1014:
			try {
				JSONObject json = new JSONObject(content);
				str = json.optString("description");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 1023:
			try {
				JSONObject json = new JSONObject(content);
				str = json.optString("content");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 1024:
			str = "[学习记录]";
			break;
		case 1025:
			str = "[翻译]";
			break;
		case 1026:
			str = "[打赏]";
			break;
		default:
			break;
		}
	    	
		return str;
	}

	/**
	 * Maps a rating of 1 to 5 to its label; any other value gives an empty string.
	 */
	public static String getEvaluaText(int rating) {
		String str = "";
		switch (rating) {
		case 1:
			str = "差";
			break;
		case 2:
			str = "不满意";
			break;
		case 3:
			str = "一般";
			break;
		case 4:
			str = "较好";
			break;
		case 5:
			str = "非常好";
			break;
		default:
			break;
		}
		return str;
	}

	public static void umengEvent(Context context,String eventId){
		MobclickAgent.onEvent(context, eventId);
	}
}
