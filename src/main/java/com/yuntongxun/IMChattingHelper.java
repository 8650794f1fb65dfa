/*
 * Bridges the instant-messaging SDK's chat manager and the app's event bus through a lazily
 * created singleton. Incoming text messages are parsed as JSON envelopes and republished as
 * RtmpEvent objects, and group notices become ReceiveGroupEvent. Desk messages go through the same
 * text path. Outgoing messages are built by createSendMessageParams into the same envelope,
 * wrapped in a text ECMessage addressed to target_id, and sent through the chat manager. The inner
 * listener relays each send completion to the registered report callback. The chat manager is
 * fetched again from SDKCoreHelper before each send, so a helper created before the SDK was ready
 * can still send later.
 */
package com.yuntongxun;

import com.tallelio.AppContext;
import com.tallelio.db.MessageModel;
import com.tallelio.event.ReceiveGroupEvent;
import com.tallelio.event.RtmpEvent;
import com.tallelio.util.TLog;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECChatManager.OnDownloadMessageListener;
import com.yuntongxun.ecsdk.ECChatManager.OnSendMessageListener;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessage.Type;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * IM聊天辅助类
 *
 */
public class IMChattingHelper implements OnChatReceiveListener, OnDownloadMessageListener
{
    
    private boolean isSyncOffline = false;
    
    public static final String INTENT_ACTION_SYNC_MESSAGE = "com.yuntongxun.ecdemo_sync_message";

    
    private static final String TAG = "ECSDK_Demo.IMChattingHelper";
    
    /**
     * Created on first use by getInstance. destroy sets it back to null, so the next call builds a
     * fresh helper with a new listener and chat manager.
     */
    private static IMChattingHelper sInstance;
    
    /**
     * Receives send results from ChatManagerListener. While it is null, those results are dropped.
     */
    private OnMessageReportCallback mOnMessageReportCallback;
    
    /**
     * May be null until the SDK provides a chat manager; checkChatManager refreshes it before
     * every send.
     */
    private ECChatManager mChatManager;
    
    private ChatManagerListener mListener;


    /**
     * Static map of entries awaiting a media download retry, keyed by message id. retryDownload
     * adds entries to it and destroy empties it.
     */
    private static HashMap<String, SyncMsgEntry> syncMessage = new HashMap<String, SyncMsgEntry>();
    
    public static final String GROUP_PRIVATE_TAG = "@priategroup.com";
    
    private IMChattingHelper()
    {
        mListener = new ChatManagerListener();
        mChatManager = SDKCoreHelper.getECChatManager();
    }
    
    public static IMChattingHelper getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new IMChattingHelper();
        }
        return sInstance;
    }
    
    private void checkChatManager()
    {
        mChatManager = SDKCoreHelper.getECChatManager();
    }
    
 

    
    /**
     * Drops the cached state and the singleton. A later static call recreates the helper, but the
     * report callback set earlier is lost.
     */
    public void destroy()
    {
       
        if (syncMessage != null)
        {
            syncMessage.clear();
        }
        mListener = null;
        mChatManager = null;
        sInstance = null;
    }
    
    
    //获取个人信息
    public void getPersonInfo()
    {

    }
    
    /**
     * Goes through getInstance, so calling it also creates the singleton when none exists.
     */
    public static void setOnMessageReportCallback(OnMessageReportCallback onMessageReportCallback)
    {
        getInstance().mOnMessageReportCallback = onMessageReportCallback;
    }

    


    /**
     * 同步消息条目
     *
     */
    public class SyncMsgEntry
    {
        boolean showNotice = false;
        
        boolean thumbnail = false;
        
        ECMessage msg;
        
        /**
         * Starts at 1 and retryDownload increases it before each attempt. Trace: 1 becomes 2
         * (download), 2 becomes 3 (download), then 3 reaches the limit, so an entry gets at most
         * two retries.
         */
        private int retryCount = 1;
        
        public SyncMsgEntry(boolean show, boolean tmb, ECMessage msg)
        {
            this.showNotice = show;
            this.msg = msg;
            thumbnail = tmb;
        }
        
        public void increase()
        {
            retryCount++;
        }
        
        public boolean isRetryLimit()
        {
            return retryCount >= 3;
        }
    }
    
 
    
    /**
     *消息发送报告接口
     *
     */
    public interface OnMessageReportCallback
    {
        /**
         * Called with the SDK's error object and the message once a send completes.
         */
        void onMessageReport(ECError error, ECMessage msg);
        
        void onPushMessage(String sessionId, List<ECMessage> msgs);
    }
    
    //接收聊天消息
    @Override
    public void OnReceivedMessage(ECMessage msg)
    {   
        // A null message is ignored before any logging.
        if (msg==null)return;
        
        TLog.log("[OnReceivedMessage]=================================================");
       
        Type mType = msg.getType();

        // Only text messages are handled; every other message type is dropped without an event.
        if(mType == Type.TXT )
        {
        	ECTextMessageBody textMessageBody = (ECTextMessageBody) msg.getBody();
        	
            String content = textMessageBody.getMessage();
            
           
            TLog.log("[OnReceivedMessage]"+content);
            
            RtmpEvent event = new RtmpEvent();
            
			// 解析消息内容并发布聊天事件
			try{
				// The text must be a JSON envelope like the one createSendMessageParams builds.
				// For example, {"content":"hi","send_flag":"1","type":2} gives content "hi", flag
				// "1" and type 2, while missing keys give empty strings or 0. Text that is not
				// JSON is logged and no event is posted.
				JSONObject json = new JSONObject(content);
				
				event.content  = json.optString("content");//消息内容
				event.flag      = json.optString("send_flag");//发送标志位
				event.time      = json.optLong("create_date");//创建时间
				event.sendId    = json.optString("send_id");//发送者ID
				event.sendName  = json.optString("send_name");//发送者昵称
				event.sendIcon  = json.optString("send_icon");//发送者头像
				event.device    = json.optString("send_device");//发送设备android ios
				event.targetId  = json.optString("target_id");//目的地（群、另一聊天者）
				event.type      = json.optInt("type");//消息类型
				event.chatId    = json.optString("chat_id");//群id
				EventBus.getDefault().post(event);
			}catch (Exception e){
				e.printStackTrace();
			}
        }
       
    }

    
    /**
     * A non-null notice is posted as is inside a ReceiveGroupEvent; a null notice posts nothing.
     */
    @Override
	public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice)
	{
	    //群组消息
		TLog.log("OnReceiveGroupNoticeMessage");
		if (notice != null)
        {
		    ReceiveGroupEvent event = new ReceiveGroupEvent();
		    event.notice = notice;
		    EventBus.getDefault().post(event);
        }
	}

    @Override
    public void onReceiveMessageNotify(ECMessageNotify msg)
    {
    	TLog.log("onReceiveMessageNotify");
        
    }
    
    /**
     * Holds the offline count reported by onOfflineMessageCount so that onGetOfflineMessage can
     * return the same number to the SDK.
     */
    int count=0;
    @Override
    public void onOfflineMessageCount(int count)
    {
    	this.count=count;
    	TLog.log("离线消息数量"+count);
    }

    @Override
    public int onGetOfflineMessage()
    {	
    	TLog.log("离线消息数量s"+count);
        return count;
    }

    /**
     * Offline messages are only counted in the log and are not republished.
     */
    @Override
    public void onReceiveOfflineMessage(List<ECMessage> msgs)
    {
    	TLog.log("离线消息数量list"+msgs.size());
    }

    @Override
    public void onReceiveOfflineMessageCompletion()
    {
        
    }
    
    public int mServicePersonVersion = 0;
    
    @Override
    public void onServicePersonVersion(int version)
    {
        mServicePersonVersion = version;
    }

    /**
     * Desk messages must therefore carry the same JSON text envelope as chat messages, or nothing
     * is posted for them.
     */
    @Override
    public void onReceiveDeskMessage(ECMessage msg)
    {
        //客服消息
    	TLog.log("[onReceiveDeskMessage] show notice true");
        OnReceivedMessage(msg);
        
    }
    
    @Override
    public void onSoftVersion(String version, int updateMode)
    {
        
    }
    
    @Override
    public void onDownloadMessageComplete(ECError error, ECMessage msg)
    {
        
    }
    
    @Override
    public void onProgress(String msgId, int totalByte, int progressByte)
    {
        TLog.log("[IMChattingHelper - onProgress] msgId: " + msgId + " , totalByte: " + totalByte + 
                " , progressByte:" + progressByte);
        
    }
    
    /**
     * 发送消息
     * @param type 消息类型
     * @param receiveId 接收者ID
     * @param content  消息内容
     * @return
     */
    public static boolean sendChatMessage(int type, String receiveId, Object content){
        // Uses the current time and an empty chat id, which suits a message sent straight to one
        // receiver.
        long createDate = System.currentTimeMillis();
        String chatId = "";
        JSONObject params = createSendMessageParams(type, createDate, chatId, receiveId, content);
        return sendChatMessage(params);
    }
    
    /**
     * Same as the variant above, but the caller supplies the creation time, for example when
     * resending with an earlier timestamp.
     */
    public static boolean sendChatMessage(int type, long createDate, String receiveId, Object content){
        String chatId = "";
        JSONObject params = createSendMessageParams(type, createDate, chatId, receiveId, content);
        return sendChatMessage(params);
    }
    
    /**
     * Rebuilds the envelope from a stored message, keeping its original creation time and chat id.
     */
    public static boolean sendChatMessage(MessageModel message){
        JSONObject params = createSendMessageParams(message.type, message.created_at, message.chatId, message.receiver_uid, message.content);
        return sendChatMessage(params);
    }
    
    /**
     * Returns false without sending when no chat manager is available. True only means the message
     * was handed to the manager; the outcome arrives later through ChatManagerListener.
     */
    private static boolean sendChatMessage(JSONObject params)
    {	
    	 getInstance().checkChatManager();
         ECChatManager mChatManager = getInstance().mChatManager;
         if (mChatManager != null)
         {
        	 // The whole JSON envelope becomes the text body, and the recipient and message time
        	 // come from its target_id and create_date keys.
        	 ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
             ECTextMessageBody msgBody = new ECTextMessageBody(params.toString());   
             message.setTo(params.optString("target_id"));
             //设置消息发送时间
             message.setMsgTime(params.optLong("create_date"));
             message.setBody(msgBody);
             message.setDirection(ECMessage.Direction.SEND);
             mChatManager.sendMessage(message, getInstance().mListener);
         }

         return mChatManager != null;
    }
    
    
    /**
     * 创建发送消息参数
     * @param type 消息类型
     * @param createDate 创建时间
     * @param chatId 群id
     * @param receiveId 接收者ID 
     * @param content 消息内容
     * @return 消息JSON
     */
    public static JSONObject createSendMessageParams(int type, long createDate, String chatId, String receiveId, Object content)
    {	
    	    
		// Sender fields are read from AppContext at call time. send_flag is always "1" and
		// send_device is always "android". If a put throws, the keys added before it remain, and
		// the partly filled object is still returned.
		JSONObject params = new JSONObject();
		try
		{	  
			params.put("target_id", receiveId);//目的,这里就有可能是群，也有可能是聊聊发送id
			params.put("content", content);
			params.put("create_date", createDate);
			params.put("chat_id",chatId);
			params.put("send_flag","1");
			params.put("send_id",AppContext.getUid());
			params.put("send_name",AppContext.getName());
			params.put("send_icon",AppContext.getAvatar());
			params.put("send_device", "android");
			params.put("type",type);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return params;

	}
    
    /**
     * Completion listener passed with every send. It forwards results to the outer helper's
     * current report callback.
     */
    private class ChatManagerListener implements OnSendMessageListener
    {

        @Override
        public void onSendMessageComplete(ECError error, final ECMessage message)
        {
                // A completion without a message is dropped. Otherwise the error is forwarded
                // unchanged, and the callback must inspect it to tell success from failure.
                if (message == null)
                {
                    return;
                }
                
                if (mOnMessageReportCallback != null && message != null)
                {
                    mOnMessageReportCallback.onMessageReport(error, message);
                }
            
        }

        @Override
        public void onProgress(String msgId, int totalByte, int progressByte)
        {
            TLog.log("[IMChattingHelper - onProgress] msgId：" + msgId + " ,total：" + totalByte
                    + " ,progress:" + progressByte);
        }
    }
    
    /**
     * Returns at once for a missing entry or message, or once the retry limit is reached.
     * Otherwise it counts the attempt and downloads either the thumbnail or the full media,
     * depending on the entry's flag.
     */
    private void retryDownload(SyncMsgEntry entry)
    {
        if (entry == null || entry.msg == null || entry.isRetryLimit())
        {
            return;
        }
        
        entry.increase();
        
        // With no chat manager, no download starts, yet the attempt has already been counted and
        // the entry is still stored below.
        if (mChatManager != null)
        {
            if (entry.thumbnail)
            {
                mChatManager.downloadThumbnailMessage(entry.msg, this);
            }
            else
            {
                mChatManager.downloadMediaMessage(entry.msg, this);
            }
        }
        
        // 重放到下载队列里面
        syncMessage.put(entry.msg.getMsgId(), entry);
    }
}
