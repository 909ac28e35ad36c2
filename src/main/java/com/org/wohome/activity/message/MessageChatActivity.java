/*
 * Shows one chat, either with a single number or with a group conversation, and lets the user send
 * picked photos, take pictures, record video or start a video call. The chat target sits in static
 * fields that initDatas fills from the launching Intent. refreshView derives the chat mode from
 * those fields, updates the title bar, then loads messages on a background task whose result
 * showView puts into the list. After the picker screen returns, sendMessage hands the chosen files
 * to SendMessageManager and reloads. While the activity exists it is registered with
 * MessageRefreshManager, whose callbacks reload the list or draw upload and download progress into
 * visible rows.
 */
package com.org.wohome.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VideoMessage;
import com.org.wohome.activity.dial.CallUtils;
import com.org.wohome.activity.group.GroupDetailsActivity;
import com.org.wohome.activity.message.adapter.MessageChatAdapter;
import com.org.wohome.activity.woBaoBao.BaoBaoDetailsActivity;
import com.org.wohome.activity.woBaoBao.Database.BaoBaoDBManager;
import com.org.wohome.library.Interface.IMessageRefresh;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.manager.MessageRefreshManager;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.message.MessageUtils;
import com.org.wohome.library.message.SendMessageManager;
import com.org.wohome.library.tools.BaoBaoUtils;
import com.org.wohome.library.tools.CameraUtils;
import com.org.wohome.library.tools.ImageUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.SDCardUtils;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

public class MessageChatActivity extends BaseWoHomeActivity implements View.OnClickListener, IMessageRefresh {
    private static final String TAG = "WoHome_Message";

    /**
     * Static handle to the screen most recently created or resumed. onDestroy clears it only when
     * it still points to the instance being destroyed, so a newer chat screen keeps its reference.
     */
    public static Activity mContext = null;
    
    /**
     * Chat target shared through static state: the group conversation from the launching Intent,
     * or null for a single chat. Other methods and the background loader read it.
     */
    public static GroupConversation groupConversation = null;
    /**
     * Peer number for a single chat, also taken from the Intent. A non-empty value selects mode 1
     * when there is no group.
     */
    public static String Number = null;	
    /**
     * Chat mode set by refreshView: 2 for a group conversation, 1 for a single chat with a number,
     * 0 when neither. The title button, sendMessage and the loader switch on it, and mode 0
     * matches none of their cases.
     */
    private static int Type = 0;	
    
    /**
     * Request codes given to startActivityForResult. onActivityResult forwards the code to
     * sendMessage, which uses it to decide where the file paths come from.
     */
    private static final int CASE_CAMERA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    
    /**
     * Last loaded message list, in display order once showView has reversed it. refreshProgress
     * indexes it by list row position.
     */
    public static List<Message> messages = null;
	/**
	 * These flags can be set from outside. onResume acts on each one once and then resets it to
	 * false.
	 */
	public static boolean isRefresh = false;
	public static boolean isrefushGroupName = false;

    private ListView messageList;	
    private RelativeLayout rl_callvideo;
    private RelativeLayout rl_photo;
    private RelativeLayout rl_photoGraph;
    private List<String> contentList = new ArrayList<String>();
    /**
     * When true in a single chat, the title gets a video-message prefix and the call, photo and
     * photograph entries are hidden.
     */
    public boolean leaveMessage = false;	
    private TextView tv_title;
    private Button btn_right;
    /**
     * Set by the loader when the group is invalid or holds a message of type 61. While it is true,
     * every button in onClick only shows the exit-group notice. Nothing in this class sets it back
     * to false.
     */
    private boolean isExit = false;
    private MessageChatAdapter adapter;

    public static Activity activity = null;

    private String type = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlechat);
        mContext = this;
        activity = this;
        
        // The title bar and controls must be bound before initDatas, because refreshView writes to
        // tv_title, btn_right and the rl_ layouts.
        initTitleBar();
        initControl();
        initDatas();
        // 注册广播
        registerReceiverLocalBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiverLocalBroadcast();
        activity = null;
        if (mContext == this) {
            mContext = null;
        }
        closeLoading();
    }

    private void initDatas() {
        // Overwrites the shared statics with this screen's Intent, then redraws. leaveMessage
        // defaults to false when the extra is absent.
        groupConversation = (GroupConversation) getIntent().getSerializableExtra("GroupConversation");
        Number = getIntent().getStringExtra("Number");
        type = getIntent().getStringExtra("isBaoBao");
        leaveMessage = getIntent().getBooleanExtra("LeaveMessage", false);
        refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims mContext, which another chat screen may have taken while this one was in the
        // background.
        mContext = this;
        // Another chat screen may have set the static target since; a renamed group keeps its id.
        GroupConversation chatGroup = (GroupConversation) getIntent().getSerializableExtra("GroupConversation");
        String chatGroupId = chatGroup == null ? null : chatGroup.getGroupID();
        String groupId = groupConversation == null ? null : groupConversation.getGroupID();
        // TextUtils.equals treats two nulls as equal, so a single chat (both group ids null) with
        // the same number keeps its state and is not reloaded. Example: this Intent carries number
        // "A" but the static Number is now "B", so initDatas reloads from this Intent.
        if (!TextUtils.equals(chatGroupId, groupId)
                || !TextUtils.equals(Number, getIntent().getStringExtra("Number"))) {
            initDatas();
        }
        // A reload requested from outside runs once; clearing the flag keeps later resumes from
        // reloading again.
        if (isRefresh) {
            refreshView();
            isRefresh = false;
        }
        if (isrefushGroupName) {
            refreshGroupName();
            isrefushGroupName = false;
        }
    }

    /**
     * Applies the same title rule as mode 2 of refreshView without reloading messages. An empty
     * server topic gives the default group title, a BaoBao group has its name passed through
     * BaoBaoUtils.setRidBaoBaoName, and other groups show the topic as is. groupConversation must
     * be set.
     */
    private void refreshGroupName() {
        String groupName = groupConversation.getServerTopic();
        if (TextUtils.isEmpty(groupName)) {
            tv_title.setText("群组聊天室");
        } else {
            if (BaoBaoUtils.isBaoBao(groupConversation)) {
                tv_title.setText(BaoBaoUtils.setRidBaoBaoName(groupName));
            } else {
                tv_title.setText(groupName);
            }
        }
        rl_callvideo.setVisibility(View.GONE);
    }
    
    private void refreshView() {
        // A group conversation takes priority over the number: if both are present, mode 2 is
        // chosen.
        if (groupConversation != null && groupConversation.isGroup()) {
            Type = 2;
        } else {
            if (!TextUtils.isEmpty(Number)) {
                Type = 1;
            } else {
                Type = 0;
            }
        }
        // The right button icon follows groupConversation alone, so a non-group conversation
        // object still gets the user-info icon while its mode is 1 or 0.
        if (groupConversation != null) {
            btn_right.setBackgroundResource(R.drawable.icon_user_info);
        } else {
            btn_right.setBackgroundResource(R.drawable.n_persondetail);
        }

        String groupName;
        // Mode 0 has no case, so the title keeps its previous text and the entries keep their
        // visibility.
        switch (Type) {
            case 1:
                if (leaveMessage) {

                    tv_title.setText("视频留言：" + PhoneUtils.getUserNameByNumber(mContext, Number));
                    
                    rl_callvideo.setVisibility(View.GONE);
                    rl_photo.setVisibility(View.GONE);
                    rl_photoGraph.setVisibility(View.GONE);
                } else {
                    tv_title.setText(PhoneUtils.getUserNameByNumber(mContext, Number));
                    rl_callvideo.setVisibility(View.VISIBLE);
                    rl_photo.setVisibility(View.VISIBLE);
                    rl_photoGraph.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                groupName = groupConversation.getServerTopic();
                if (TextUtils.isEmpty(groupName)) {
                    tv_title.setText("群组聊天室");
                } else {
                    if (BaoBaoUtils.isBaoBao(groupConversation)) {
                        tv_title.setText(BaoBaoUtils.setRidBaoBaoName(groupName));
                    } else {
                        tv_title.setText(groupName);
                    }
                }
                rl_callvideo.setVisibility(View.GONE);
                break;
        }
        
        // Every refresh starts a new loader task. The string argument is not read by
        // doInBackground.
        new getMessagesAsyncTask().execute("");

    }

    private void initTitleBar() {
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setTextSize(18);
        tv_title.setText("");

        Button btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);

        // The right button opens details by mode. A single chat passes its Number to
        // GroupDetailsActivity. A group goes to BaoBaoDetailsActivity if its id is in the BaoBao
        // database or BaoBaoUtils recognizes it, otherwise to GroupDetailsActivity, with the
        // GroupId either way. Mode 0 does nothing.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (Type) {
                    case 1:
                        Intent intent_single = new Intent(MessageChatActivity.this, GroupDetailsActivity.class);
                        intent_single.putExtra("Number", Number);
                        startActivity(intent_single);
                        break;
                    case 2:
                        String groupId = groupConversation.getGroupID();
                        if (BaoBaoDBManager.isExistId(MessageChatActivity.this, groupId)
                                || BaoBaoUtils.isBaoBao(groupConversation)) {
                            Intent intent_group = new Intent(MessageChatActivity.this, BaoBaoDetailsActivity.class);
                            intent_group.putExtra("GroupId", groupId);
                            startActivity(intent_group);
                        } else {
                            Intent intent_group = new Intent(MessageChatActivity.this, GroupDetailsActivity.class);
                            intent_group.putExtra("GroupId", groupId);
                            startActivity(intent_group);
                        }
                        break;
                }
            }
        });
    }

    /**
     * The buttons are only locals, while the rl_ containers are kept as fields because refreshView
     * toggles their visibility per mode.
     */
    private void initControl() {
        messageList = (ListView) findViewById(R.id.messageList);
        
        rl_callvideo = (RelativeLayout) findViewById(R.id.rl_callvideo);
        Button CallVideo = (Button) findViewById(R.id.CallVideo);
        CallVideo.setOnClickListener(this);
        
        rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
        Button Photo = (Button) findViewById(R.id.Photo);
        Photo.setOnClickListener(this);
        
        rl_photoGraph = (RelativeLayout) findViewById(R.id.rl_photoGraph);
        Button PhotoGraph = (Button) findViewById(R.id.PhotoGraph);
        PhotoGraph.setOnClickListener(this);
        
        Button RecoderVideo = (Button) findViewById(R.id.RecoderVideo);
        RecoderVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Once isExit is set, any click, whatever its view, only shows the notice dialog and no
        // action runs.
        if (isExit) {
            CustomDialog.Builder builder_exit = new CustomDialog.Builder(this);
            builder_exit.setTitle(R.string.warm_hint);
            builder_exit.setMessage(R.string.Exit_group_hint);
            builder_exit.setPositiveButton(getString(R.string.sure), null);
            builder_exit.create().show();
        } else {
            switch (v.getId()) {
                case R.id.Photo:
                    // 相册
                    Intent intent_Photo = new Intent(this, PickOrTakeImageActivity.class);
                    intent_Photo.putExtra("GroupConversation", groupConversation);
                    intent_Photo.putExtra("Number", Number);
                    intent_Photo.setAction("");
                    // The picker's result comes back through onActivityResult with
                    // PHOTO_REQUEST_GALLERY and is sent from its "SendContent" extra.
                    startActivityForResult(intent_Photo, PHOTO_REQUEST_GALLERY);
                    break;
                case R.id.CallVideo:
                    CallUtils.DialCallByVideo(mContext, "", Number);
                    // The chat screen closes once the video call is dialed.
                    finish();
                    break;
                case R.id.RecoderVideo:
                    // 拍摄
                    if (CameraUtils.isCameraCanUse()) {
                        Intent intent_RecoderVideo = new Intent(mContext, VideoRecordActivity.class);
                        intent_RecoderVideo.putExtra("GroupConversation", groupConversation);
                        intent_RecoderVideo.putExtra("MessageNumber", Number);
                        startActivity(intent_RecoderVideo);
                    } else {
                        Toast.makeText(this, "摄像头不可用", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.PhotoGraph:// 摄像留言
                    Intent intent = new Intent(this, PhotographActivity.class);
                    intent.putExtra("GroupConversation", groupConversation);
                    intent.putExtra("MessageNumber", Number);
                    startActivity(intent);
                    break;
            }
        }
    }

    private void showView(List<Message> messages) {
        DebugLogs.d(TAG, "show the listView -> Messages == " + (messages == null ? 0 : messages.size()));
        if (messages != null && messages.size() > 0) {
            // Reverses the list in place, so the static messages list, which is the same object,
            // ends up in display order; refreshProgress depends on that when it maps a row
            // position to a message. Example: a loaded [m3, m2, m1] becomes [m1, m2, m3], so row 0
            // shows m1.
            Collections.reverse(messages);
            messageList.setVisibility(View.VISIBLE);
            // The adapter is created once, and later loads reuse it through RefreshList, so the
            // ListView stays bound to the same adapter.
            if (adapter != null) {
                adapter.RefreshList(messages);
            } else {
                adapter = new MessageChatAdapter(mContext, messages);
                messageList.setAdapter(adapter);
            }
            
        } else {
            // An empty or null list hides the ListView but keeps the adapter for the next
            // non-empty load.
            messageList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled screens send nothing. The request code then chooses how sendMessage gets the
        // file paths.
        if (resultCode == RESULT_OK) {
            sendMessage(requestCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sendMessage(int type, Intent data) {
        if (type == CASE_CAMERA) {
            // The camera path saves the returned photo and appends its file to contentList, adding
            // to any entries the list already holds.
            String imageFile = ImageUtils.Savephoto(data);
            contentList.add(imageFile);
        } else if (type == PHOTO_REQUEST_GALLERY) {
            // The gallery path replaces contentList with the picker's list, which is null when the
            // extra is missing; the null check below covers that.
            contentList = (List<String>) data.getSerializableExtra("SendContent");
        }
        // External storage must be present and usable before sending; otherwise only a toast is
        // shown and nothing is sent.
        if (SDCardUtils.isExternalStorageAvailable() && SDCardUtils.isExternalStorage(mContext)) {
            if (contentList == null || contentList.isEmpty()) {
                Toast.makeText(mContext, "未找到发送内容", Toast.LENGTH_LONG).show();
            } else {
                // In mode 0 no send is issued, but the view is still reloaded.
                switch (Type) {
                    case 1:
                        SendMessageManager.sendMeesage(mContext, contentList, Number);
                        break;
                    case 2:
                        SendMessageManager.sendToGroup(mContext, contentList, groupConversation);
                        break;
                }
                // Reloads so the messages just handed over appear in the list.
                refreshView();
            }
        } else {
            Toast.makeText(mContext, "储存卡空间不足", Toast.LENGTH_LONG).show();
        }
    }
    
    //注册广播
    private void registerReceiverLocalBroadcast () {
    	MessageRefreshManager.getInstance().addListener(this);
    }
    
    //解注册广播
    private void unregisterReceiverLocalBroadcast () {
    	MessageRefreshManager.getInstance().removeListener(this);
    }
    
    @Override
	public void addRefresh(Message message) {
    	DebugLogs.d(TAG, "MessageChatActivity -> addRefresh ... ");
    	//刷新
    	if (message != null) {
    	    if (message instanceof VideoMessage
                    || message instanceof ImageMessage) {
                refreshView();
            }
        }
	}

	@Override
	public void deleteRefresh(Message message) {
		DebugLogs.d(TAG, "MessageChatActivity -> deleteRefresh ... ");
    	refreshView();
	}

	@Override
	public void refreshProgress(int progress, Message message) {
		DebugLogs.d(TAG, "MessageChatActivity -> refreshProgress ... ");
		// Walks only the rows on screen, maps each one to its adapter position, and compares that
		// entry of messages with the reported message.
		for (int i = 0; i < messageList.getChildCount(); i++) {
			// 找到当前发送的消息view并刷新状态
			int position = messageList.getPositionForView(messageList.getChildAt(i));
			// Bounds check, because the list may have been reloaded with fewer messages than there
			// are rows on screen.
			if (messages != null && messages.size() > position) {
				if (MessageUtils.isMessageEquals(messages.get(position), message)) {
					View view = messageList.getChildAt(i);

					final RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
					final ImageView img_progress = (ImageView) view.findViewById(R.id.img_progress);
					final TextView text_progress = (TextView) view.findViewById(R.id.text_progress);

					TextView text_fail = (TextView) view.findViewById(R.id.text_fail);
					text_fail.setVisibility(View.GONE);

					progressLayout.setVisibility(View.VISIBLE);
					text_progress.setVisibility(View.VISIBLE);
					img_progress.setVisibility(View.VISIBLE);
					startRotate(img_progress);
					// Received messages read as downloading and sent ones as sending. Example:
					// progress 40 on a sent message shows "发送中" above "40%".
					if (!message.isSender()) {
						text_progress.setText("下载中" + "\n" + progress + "%");
					} else {
						text_progress.setText("发送中" + "\n" + progress + "%");
					}
				}
			}
		}
	}

	/**
	 * A single animation, loaded on first use and shared by every progress icon it is started on.
	 */
	Animation operatingAnim = null;

    public void startRotate(View view) {
        // The linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out.
        if (operatingAnim == null) {
            operatingAnim = AnimationUtils.loadAnimation(this, R.anim.image_rotate);
            LinearInterpolator lin = new LinearInterpolator();// 设置插值器
            operatingAnim.setInterpolator(lin);
        }
        if (operatingAnim != null) {
            view.startAnimation(operatingAnim);
        }
    }

    /**
     * Dispatches message events carried as an Intent by their action: status and error notices,
     * progress, incoming messages, a plain refresh and group subject changes. Any other action, or
     * a payload that is not an Intent, is ignored.
     */
    private void update(Observable observable, Object data) {
        if ((data == null) || !(data instanceof Intent)) {
            DebugLogs.d(TAG, "update -> the data is null... ");
            return;
        }

        Intent intent = (Intent) data;
        DebugLogs.d(TAG, "update -> : receive event, action=" + intent.getAction());
        if ("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED".equals(intent.getAction())
                || "EVENT_MESSAGE_ERROR_NOTIFY".equals(intent.getAction())) {
            onMessageStatusChanged(intent);
        } else if ("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED".equals(intent.getAction())) {
            onMessageProgressChanged(intent);
        } else if ("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING".equals(intent.getAction())) {
            onMessageIncoming(intent);
        } else if ("EVENT_MESSAGE_REFRESH".equals(intent.getAction())) { // 刷新会话列表
            DebugLogs.i(TAG, "EVENT_MESSAGE_REFRESH -> ");
            refreshView();
        } else if ("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE".equals(intent.getAction())) {
            onReceiveGroupSubjectChaged(intent);
        }
    }

    private void onMessageStatusChanged(Intent intent) {
        // The error type defaults to -1 when absent, so only an explicit value of 0 or more is
        // shown. It uses the same codes as message statuses in onMessageStatusChangedHint.
        int errorType = intent.getIntExtra("PARAM_MESSAGE_ERROR_TYPE", -1);
        if (errorType >= 0) {
            DebugLogs.i(TAG, "onMessageStatusChanged -> errorType --- " + errorType);
            onMessageStatusChangedHint(errorType);
        }
        Message message = (Message) intent.getSerializableExtra("message");
        if (message == null) {
            DebugLogs.d(TAG, "onMessageStatusChanged -> the message is null or message type is not text");
            return;
        }
        // Only image and video messages are handled, and the branches are checked in order. A sent
        // message with status 16 or 64 gets a hint, and a received one with 4 or 64 reloads the
        // list. Others fall through to status 32 (progress) or 8 (hint). Example: a sent message
        // with status 8 skips the first two branches and closes loading in the last one.
        if (message instanceof ImageMessage || message instanceof VideoMessage) {
            FileMessage fileMsg = (FileMessage) message;
            if (message.isSender()
                    && (message.getStatus() == 16 || message.getStatus() == 64)) {
                // update ui. 发送成功或者失败提示
                DebugLogs.d(TAG, "Message -> onMessageStatusChanged() send message status: " + message.getStatus());
                onMessageStatusChangedHint(message.getStatus());
            } else if (!message.isSender()
                    && (message.getStatus() == 4 || message.getStatus() == 64)) {
                // update ui. 接收成功或者失败
                DebugLogs.d(TAG, "Message -> onMessageStatusChanged() accept message status: " + message.getStatus());
                refreshView();
            } else if (fileMsg.getStatus() == 32) {
                // 发送中
                onMessageProgressChanged(intent);
            } else if (fileMsg.getStatus() == 8) {
                // 已经达到
                onMessageStatusChangedHint(message.getStatus());
            }
        }
    }

    /**
     * Maps a status or error code to feedback. Codes 1, 6, 7 and 64 close loading and show a
     * failure toast, 16 and 8 only close loading, 32 only logs, and any other code is ignored.
     */
    private void onMessageStatusChangedHint(int status) {
        switch (status) {
            case 1:
                DebugLogs.i(TAG, "发送失败：不支持2G...");
                closeLoading();
                Toast.makeText(mContext, "发送失败：不支持2G", Toast.LENGTH_LONG).show();
                break;
            case 6:
                DebugLogs.i(TAG, "发送失败：发送内容超出最大限制...");
                closeLoading();
                Toast.makeText(mContext, "发送失败：发送内容过大", Toast.LENGTH_LONG).show();
                break;
            case 7:
                DebugLogs.i(TAG, "发送失败：发送缩略图超出最大限制...");
                closeLoading();
                Toast.makeText(mContext, "发送失败", Toast.LENGTH_LONG).show();
                break;
            case 16:
                DebugLogs.i(TAG, "发送成功...");
                closeLoading();
                break;
            case 8:// 已到达
                DebugLogs.i(TAG, "发送成功...");
                closeLoading();
                break;
            case 64:
                DebugLogs.i(TAG, "发送失败...");
                closeLoading();
                Toast.makeText(mContext, "发送失败", Toast.LENGTH_LONG).show();
                break;
            case 32:
                DebugLogs.i(TAG, "正在发送...");
                break;
            default:
                break;
        }
    }

    private void onMessageProgressChanged(Intent intent) {
        Message message = (Message) intent.getSerializableExtra("message");
        if (message == null) {
            DebugLogs.d(TAG, "onMessageProgressChanged -> the message is null or message type is not text");
            return;
        }
        if (message instanceof ImageMessage || message instanceof VideoMessage) {
            FileMessage fileMsg = (FileMessage) message;
            
            // For sent files the current status goes to the hint mapping. Received files are first
            // passed to MessageManager.refreshRecvMessage, and then the list is reloaded.
            if (fileMsg.isSender()) {
                onMessageStatusChangedHint(message.getStatus());
            } else {
                // 接收线程中判断进行刷新操作
            	MessageManager.getInstance().refreshRecvMessage(message);
                refreshView();
            }
        }
    }

    public void onMessageIncoming(Intent intent) {
        Message message = (Message) intent.getSerializableExtra("message");
        if (message == null) {
            DebugLogs.d(TAG, "callMessageIncoming -> the message is null or message type is not text");
            return;
        }
        // 图片或视频消息才刷新消息页面
        if (message instanceof ImageMessage || message instanceof VideoMessage) {
            refreshView();
        }
    }

    /**
     * 群组名称修改事件
     * 
     * @param intent
     */
    private void onReceiveGroupSubjectChaged(Intent intent) {
        String newTopic = intent.getStringExtra("subject");
        String GroupId = intent.getStringExtra("group_id");
        // Only the open group's title changes. The new subject is shown as is, without the
        // default-title or BaoBao name handling used by refreshView.
        if (GroupId.equals(groupConversation.getGroupID())) {
            tv_title.setText(newTopic);
        }
    }

    /**
     * Loads the message list for the current mode off the main thread and hands it to showView on
     * the main thread. It reads the static Type, Number and groupConversation when it runs, so it
     * loads whatever chat they name at that moment.
     */
    class getMessagesAsyncTask extends AsyncTask<String, Void, Void> {

        private List<Message> loaded = null;

        @Override
        protected Void doInBackground(String... params) {
            // Mode 0 matches no case, so the query is skipped and the list already in messages is
            // shown again.
            switch (Type) {
                case 1:
                    if (!TextUtils.isEmpty(Number)) {
                        messages = MessageManager.getInstance().getMessageListByNumber(Number);
                    }
                    DebugLogs.d(TAG, "single chat : Number =>" + Number + ": Messages => " + messages.size());
                    break;
                case 2:
                    if (groupConversation != null) {
                        messages = MessageManager.getInstance().getGroupMessageList(groupConversation);
                        // An invalid group sets isExit here, on the background thread; onClick
                        // reads it on the main thread.
                        if (groupConversation.isInvalid()) {
                            isExit = true;
                        }
                    }

                    if (messages != null) {
                        for (Message message : messages) {
                            // A single message of type 61 anywhere in the group history is enough
                            // to set isExit.
                            if (message != null && message.getType() == 61) {
                                isExit = true;
                            }
                        }
                    }

                    DebugLogs.d(TAG, "group chat : Number =>" + Number + ": Messages => " + (messages == null ? 0 : messages.size()));
                    break;
            }
            // The static messages field is already assigned in the background. loaded keeps this
            // run's result so onPostExecute can publish it.
            loaded = messages;
            return null;
        }

        @Override
        protected void onPostExecute(Void mVoid) {
            // Assigns the result again on the main thread and shows it; showView reverses it in
            // place.
            messages = loaded;
            showView(messages);
        }
    }

}
