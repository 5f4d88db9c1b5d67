/*
 * Runs a shake-to-draw screen. A sensor listener detects shakes, and each accepted shake posts a
 * draw request while a looping sound and an animated image play. A timer ticking every 100 ms then
 * reveals the result in a dialog, once the response has arrived and the phone has stopped shaking.
 * An index request at start decides whether an event is active, how many chances remain and
 * whether a claim dialog is offered. The network callbacks, the timer task and the shake listener
 * coordinate through shared fields such as active, chanceUnused, shakeLocked, shaking, pendingLoad
 * and manKaBean. From the result dialog the user can open the drawn card or share its image to QQ
 * Zone or the WeChat timeline.
 */
package com.renrania.reader.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.ActivityBean;
import com.renrania.reader.bean.ShakeIndexBean;
import com.renrania.reader.bean.ShakeManKaBean;
import com.renrania.reader.bean.ShakeReceiveBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.LogUtils;
import com.renrania.reader.utils.ShakeListener;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.ManDialog;
import com.renrania.reader.views.NewSharePopupWindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShakeActivity extends BaseActivity {
    @BindView(R.id.shake_back_close)
    ImageView shakeBackClose;
    @BindView(R.id.shake_sound_close)
    ImageView shakeSoundClose;
    @BindView(R.id.shake_iv)
    SimpleDraweeView shakeIv;
    @BindView(R.id.shake_iv_outer)
    ImageView shakeIvOuter;
    @BindView(R.id.shake_invitation_button)
    Button shakeInvitationButton;
    @BindView(R.id.shake_invitation_tv)
    TextView shakeInvitationTv;
    @BindView(R.id.shake_num)
    TextView shakeNum;
    @BindView(R.id.shake_hdxz)
    TextView shakeHdxz;

    /**
     * The three callbacks are created in initData before the first request, because getData hands
     * indexCallback to the request and would otherwise pass null.
     */
    private IndexResponseCallback indexCallback;
    private ReceiveResponseCallback receiveCallback;
    private ShakeResponseCallback shakeCallback;

    private BaseUiListener qqUiListener;
    private NewSharePopupWindow sharePopup;
    /**
     * True from the first onShake of a shake burst until the listener reports cancelShake. While
     * it is true, the timer does not reveal a result and the no-event toast is not repeated.
     */
    private boolean shakeLocked = false;
    /**
     * Code of the latest shake response from baseData.getCode(), written even when the response is
     * an error. The reveal offers the card dialog only when it equals 200.
     */
    private int responseCode = 0;
    /**
     * Launches this screen from another activity with a plain explicit intent and no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ShakeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * True from startAnim until the timer reveals a result. onShake ignores shakes while it is
     * set, so only one draw runs at a time.
     */
    private boolean shaking = false;
    private ShakeListener shakeListener;
    private SoundPool soundPool;
    /**
     * Stream id returned by the looping shake sound in startAnim, kept so the reveal can stop it.
     * When sound is off it keeps its previous value.
     */
    private int soundStreamId;
    private int shakeSoundId;
    private int receiveSoundId;
    /**
     * Set by the Fresco controller listener once the animated drawable is decoded. startAnim
     * starts it and the reveal stops it.
     */
    private Animatable animation;
    private DraweeController draweeController;
    /**
     * Milliseconds since the last startAnim, advanced by 100 on each tick of the timer thread.
     */
    private int shakeCounter;
    /**
     * Starts true so the timer does nothing before any shake. ShakeResponseCallback clears it when
     * a draw response arrives, and the timer sets it again as it consumes that response, so each
     * response is revealed at most once.
     */
    private boolean pendingLoad = true;
    /**
     * Set only by a successful index response. It gates both onShake and startAnim.
     */
    private boolean active = false;
    private TimerTask shakeTask;
    /**
     * Daemon timer, so its thread does not keep the process alive. onDestroy cancels it and sets
     * it to null.
     */
    Timer timer = new Timer(true);

    private ShakeIndexBean indexBean;
    private boolean indexLoaded;
    /**
     * Remaining chances as text. It stays "0" until the index loads, so startAnim refuses to draw
     * before then; each of the three callbacks overwrites it with the server value.
     */
    private String chanceUnused = "0";
    /**
     * Event type from the index response, -1 until then. The invite button and text show only when
     * it is 1 and no chances remain.
     */
    private int type = -1;
    private ActivityBean activityBean;
    private TextView myMaKaButton;

    /**
     * Latest successful draw result, read by the reveal and by the open-card and share listeners.
     */
    private ShakeManKaBean manKaBean;


    /**
     * Handler passed to setSineOnClickListener in the result dialog; it does nothing.
     */
    private void noOp() {
    }

    /**
     * Card image URL, set when the user clicks through the first result dialog. Both share methods
     * return at once while it is empty.
     */
    private String shareImageUrl = "";

    /**
     * Opens the card screen for the card held in manKaBean and closes the dialog. It is installed
     * just before the dialog is shown with show(2).
     */
    private ManDialog.OnClickListener shareClickListener = new ManDialog.OnClickListener() {
        @Override
        public void onClick() {
            ManKaMainActivity.startActivity(ShakeActivity.this, manKaBean.getData().getCard().getId());
            manDialog.dismiss();
        }
    };

    @Override
    public void init() {
        // Reads the stored sound preference, defaulting to on, before initView picks the speaker
        // icon from it.
        soundOn = (Boolean) SPUtils.get("share_data", "sound_open_close", true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate so they are already in place while it runs.
        isEventShow = false;
        isEventOpen = true;
        super.onCreate(bundle);
        setContentView(R.layout.activity_shake);
        // Order matters here. Views must be bound before initView uses them, and init must load
        // soundOn before initView reads it. initView creates manDialog and soundPool before
        // initData starts the timer, and initListener needs the myMaKaButton that initView looks
        // up.
        bindView(this);
        init();
        initView();
        initData();
        initListener();
    }

    private void shareToWeChat() {
        // Nothing is shared until a card image URL has been chosen.
        if (TextUtils.isEmpty(shareImageUrl)) return;

        WXImageObject imgObj = null;

        // Prefers the image file Fresco already cached on disk for that URL; with no cache entry,
        // the launcher icon is sent instead.
        String imagePath = getCachedImagePath(shareImageUrl);
        if (TextUtils.isEmpty(imagePath)) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher2);
            imgObj = new WXImageObject(bitmap);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            imgObj = new WXImageObject(bitmap);
        }
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that identifies this
        // request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        // Posts to the WeChat timeline scene rather than to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;

        // sendReq returns false when the request cannot be handed to WeChat, and the toast then
        // reports that the client is not installed.
        boolean isReq = ManManAppliction.api.sendReq(req);
        LogUtils.e("lalala","3333: "+isReq);
        if (!isReq) {
            ToastUtils.showToast(ShakeActivity.this, "您还未安装微信客户端");
        }
    }
    private void shareToQzone() {
        // Shares the card image URL with a fixed title and download link through the Tencent SDK,
        // and results go to qqUiListener.
        if (TextUtils.isEmpty(shareImageUrl)) return;
        Bundle params = new Bundle();
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareImageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("req_type", 1);
        params.putString("title", "漫漫运势签");
        params.putString("targetUrl", "http://m.comic.example/download.html?fromurl=androidmanka&fromurl=smanka&source=qzone&os=android");
        ManManAppliction.mTencent.shareToQzone(ShakeActivity.this, params, qqUiListener);
    }

    private String getCachedImagePath(String uri) {
        // Looks up Fresco's main disk cache using the URL string as a SimpleCacheKey and casts the
        // entry to a file resource.
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri));
        String[] imagePath = {null};
        // 这里一定要注意判断， get到的文件可能为空
        if (resource != null) {
            imagePath[0] = resource.getFile().getPath();
            return imagePath[0];
        }

        // Reached only when there is no cache entry, so it returns null.
        return imagePath[0];
    }

    private ManDialog manDialog;

    @Override
    public void onDestroy() {
        // Clears both images and drops the view references. The timer's UI runnable checks
        // shakeIvOuter for null to notice teardown.
        shakeIv.setImageResource(0);
        shakeIv = null;
        shakeIvOuter.setImageResource(0);
        shakeIvOuter = null;
        // Swaps in an empty layout so the bound views are detached before super.onDestroy.
        setContentView(R.layout.view_null);
        if (manDialog != null) {
            manDialog.dismiss();
            manDialog = null;
        }

        // Cancelling stops further ticks. A runnable already posted to the UI thread still runs
        // and relies on the null checks on manDialog, soundPool and shakeIvOuter.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        System.gc();
        super.onDestroy();
    }

    /**
     * Shows the loading dialog and requests the event index. IndexResponseCallback closes the
     * dialog after its null check, whatever the outcome.
     */
    public void getData() {
        showDialog();
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.shakeIndex());
        ServiceProvider.postAsyn(this, indexCallback, apiParams, ShakeIndexBean.class, this);
    }

    @Override
    public void initData() {
        indexCallback = new IndexResponseCallback();
        receiveCallback = new ReceiveResponseCallback();
        shakeCallback = new ShakeResponseCallback();
        getData();

        // Polls every 100 ms and reveals a result only when shakeCounter is a multiple of 2600,
        // the phone is not being shaken and a draw response is waiting. For example, a response
        // arriving 1.2 s after startAnim is shown at 2.6 s, and one arriving at 3.0 s waits until
        // 5.2 s. If the phone is still shaking at a mark, the reveal moves to the first mark after
        // the shaking stops.
        shakeTask = new TimerTask() {
            @Override
            public void run() {
                shakeCounter += 100;
                if (shakeCounter % 2600 == 0 && !shakeLocked) {
                    if (!pendingLoad) {
                        // Set on the timer thread before posting, so later ticks cannot post a
                        // second reveal for the same response.
                        pendingLoad = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void run() {
                                // onDestroy may already have released the dialog, sound and views.
                                if (manDialog == null || soundPool == null || shakeIvOuter == null) {
                                    return;
                                }
                                // The card dialog is offered only when the last shake code was 200
                                // and a card image exists; otherwise the dialog is shown with
                                // show(0).
                                if (200 == responseCode && manKaBean != null && manKaBean.getData().getCard().getCard_image() != null) {
                                    // Clicking this first dialog stores the card image URL and
                                    // loads it into the dialog. It then wires the open-card and
                                    // three share buttons and switches the dialog to show(2).
                                    manDialog.setClickListener(new ManDialog.OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            shareImageUrl = manKaBean.getData().getCard().getCard_image();
                                            if (!TextUtils.isEmpty(shareImageUrl)) {
                                                manDialog.setURL(shareImageUrl);
                                                manDialog.setClickListener(shareClickListener);
                                                manDialog.setQQOnClickListener(new ManDialog.QQOnClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        shareToQzone();
                                                    }
                                                });
                                                manDialog.setWeChatOnClickListener(new ManDialog.WeChatOnClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        shareToWeChat();
                                                    }
                                                });
                                                manDialog.setSineOnClickListener(new ManDialog.SineOnClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        noOp();
                                                    }
                                                });
                                                manDialog.show(2);
                                            }
                                        }
                                    });
                                    manDialog.show(1);
                                } else {
                                    manDialog.show(0);
                                }
                                // 停止音效
                                soundPool.stop(soundStreamId);
                                // The receive sound plays once, since its loop count is 0, and
                                // only if the stored preference is on.
                                if ((Boolean) SPUtils.get("share_data", "sound_open_close", true)) {
                                    soundPool.play(receiveSoundId, 10, 10, 0, 0, 1);
                                }
                                // Clearing shaking and restoring the static overlay lets the next
                                // shake start a new draw once the dialog is closed.
                                shaking = false;
                                animation.stop();
                                shakeIvOuter.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        };
        // First tick after 100 ms, then one every 100 ms on the timer's daemon thread.
        timer.schedule(shakeTask, 100, 100);
    }

    public void shakeShake() {
        // Posts the draw request. ShakeResponseCallback stores the result and clears pendingLoad
        // so the timer can reveal it.
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.shakeShake());
        ServiceProvider.postAsyn(this, shakeCallback, apiParams, ShakeManKaBean.class, this);
    }

    @Override
    public void initView() {
        // The icon reflects the preference read in init.
        if (soundOn) {
            shakeSoundClose.setImageResource(R.drawable.icon_shake_soundon);
        } else {
            shakeSoundClose.setImageResource(R.drawable.icon_shake_soundoff);
        }

        shakeBackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShakeActivity.this.finish();
            }
        });
        shakeSoundClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored preference and not only soundOn, because startAnim and the
                // reveal read the preference directly each time.
                soundOn = (Boolean) SPUtils.get("share_data", "sound_open_close", true);
                if (soundOn) {
                    shakeSoundClose.setImageResource(R.drawable.icon_shake_soundoff);
                    SPUtils.put("share_data", "sound_open_close", false);
                } else {
                    shakeSoundClose.setImageResource(R.drawable.icon_shake_soundon);
                    SPUtils.put("share_data", "sound_open_close", true);
                }
            }
        });

        // One QQ listener serves both the Qzone share and the invite popup.
        qqUiListener = new BaseUiListener(this, true);
        sharePopup = new NewSharePopupWindow(this, qqUiListener);

        // 邀请好友
        shakeInvitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invitation uses this screen's share source and the value from
                // UserUtils.getMMcode().
                sharePopup.setAppInvitationData(NewSharePopupWindow.ShareSource.shake, UserUtils.getMMcode());
                sharePopup.show();
            }
        });

        // 活动详情
        shakeHdxz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail type and content come from indexBean, which only a successful index
                // response sets.
                String detailType = indexBean.getData().getDetail_type();
                String detailContent = indexBean.getData().getDetail_content();
                Navigator.jumpToActivityWithAction(context, new NavigatorParams().
                        withAction(detailType).withParems(detailContent));
            }
        });

        manDialog = new ManDialog(this);

        // 音效SoundPool
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 10);
        // 摇动的音效
        shakeSoundId = soundPool.load(this, R.raw.shake_shake, 1);
        // 领籤到的音效
        receiveSoundId = soundPool.load(this, R.raw.shake_get, 1);

        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // The first callback of a shake burst sets the lock until cancelShake. When no
                // event is active, it toasts once per burst and later callbacks in the same burst
                // return silently.
                if (!shakeLocked) {
                    shakeLocked = true;
                    if (!active) {
                        showToast("当前没有活动的呢～");
                        return;
                    }
                }

                if (!active) {
                    return;
                }
                // A new draw starts only when none is running and the result dialog is closed.
                if (shaking) {
                } else {
                    if (manDialog.isShowing()) {
                    } else {
                        startAnim();
                    }
                }
            }

            @Override
            public void cancelShake() {
                // The end of a shake burst unlocks, which allows both the timer reveal and the
                // next toast.
                shakeLocked = false;
            }
        });


        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                        @Nullable Animatable anim) {
                // Keeps the animatable only when Fresco supplies one, so a result without one
                // leaves the previous value in place.
                if (anim != null) {
                    animation = anim;
                }
            }
        };

        // Points Fresco at the bundled animated drawable through a local resource URI; auto-play
        // starts it once it has loaded.
        Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(String.valueOf(R.drawable.img_shake))
                .build();

        draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .build();
        shakeIv.setController((AbstractDraweeController) draweeController);

        // Looked up by id rather than bound, and used by initListener.
        myMaKaButton = (TextView) findViewById(R.id.shake_my_ma_ka);
    }

    private boolean soundOn = true;

    public void startAnim() {
        // Toasts and returns when no event is active or the chance text is exactly "0"; any other
        // value lets the draw proceed.
        if (!active) {
            showToast("当前没有活动的呢～");
            return;
        } else if (active) {
            if ("0".equals(chanceUnused)) {
                showToast("摇一摇机会没有了嗷～");
                return;
            }
        }
        // The request goes out before the animation starts, so the response may arrive mid-spin.
        // The timer still waits for the next 2600 ms mark.
        shakeShake();

        // A loop count of -1 repeats the shake sound until the reveal stops soundStreamId.
        if ((Boolean) SPUtils.get("share_data", "sound_open_close", true)) {
            // 参数：1.声音ID  2.左耳道音量  3.右耳道音量  4.优先级  5.循环  6.回放速度
            soundStreamId = soundPool.play(shakeSoundId, 10, 10, 0, -1, 1);
        }

        shakeIvOuter.setVisibility(View.GONE);
        animation.start();

        shaking = true;
        // Resetting the counter times the reveal from this shake. pendingLoad stays true until the
        // new response arrives, so an earlier response cannot trigger the reveal.
        shakeCounter = 0;
        pendingLoad = true;
    }

    /**
     * Sends the receive request and shows the loading dialog, which ReceiveResponseCallback
     * closes.
     */
    public void shakeReceive() {
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.shakeReceive());
        ServiceProvider.postAsyn(this, receiveCallback, apiParams, ShakeReceiveBean.class, this);
        showDialog();
    }

    // 领取的回调
    private class ReceiveResponseCallback implements IDataResponse {
        @SuppressLint("WrongConstant")
        @Override
        public void onResponse(BaseData baseData) {
            // Skips all work when the bound count view is null.
            if (shakeNum == null) return;

            cancelDialog();
            if (DataRequestTool.noError(ShakeActivity.this, baseData, true)) {
                ShakeReceiveBean receiveData = (ShakeReceiveBean) baseData.getData();
                // Appending "" turns the chance count into text.
                chanceUnused = receiveData.getData().getChance_unused() + "";

                shakeNum.setText(chanceUnused);

                // Since | binds tighter than &&, this reads as type 1 and (empty or "0"). So type
                // 1 with "0" shows the invite button and text, while type 2 with "0" hides them.
                if (1 == type && TextUtils.isEmpty(chanceUnused) | "0".equals(chanceUnused)) {
                    shakeInvitationButton.setVisibility(View.VISIBLE);
                    shakeInvitationTv.setVisibility(View.VISIBLE);
                } else {
                    shakeInvitationButton.setVisibility(View.INVISIBLE);
                    shakeInvitationTv.setVisibility(View.INVISIBLE);
                }
                // Clears the receive flag once the claim succeeds.
                receive = 0;
            }
        }
    }

    // 活动的回调
    private class IndexResponseCallback implements IDataResponse {
        @SuppressLint("WrongConstant")
        @Override
        public void onResponse(BaseData baseData) {
            if (shakeNum == null) return;

            // indexLoaded is passed as the third argument. It is false on the first response and
            // stays true after any success.
            if (DataRequestTool.noError(ShakeActivity.this, baseData, indexLoaded)) {
                indexLoaded = true;

                shakeHdxz.setVisibility(View.VISIBLE);
                active = true;

                indexBean = (ShakeIndexBean) baseData.getData();
                chanceUnused = indexBean.getData().getUser().getChance_unused();

                ActivityBean.UserBean userData = indexBean.getData().getUser();
                activityBean = indexBean.getData();
                type = activityBean.getType();

                // A receive value of 1 opens the claim dialog with show(3), showing the event
                // title and receive_num; its button sends shakeReceive.
                receive = userData.getReceive();
                if (receive == 1) {
                    // Created here only if missing; initView normally creates it first.
                    if (manDialog == null) manDialog = new ManDialog(ShakeActivity.this);
                    manDialog.setActivityTitle(activityBean.getTitle(), userData.getReceive_num());
                    manDialog.setClickListener(new ManDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            shakeReceive();
                            manDialog.dismiss();
                        }
                    });
                    manDialog.show(3);
                }
                shakeHdxz.setVisibility(View.VISIBLE);
            } else {
                // A failure disables shaking and clears the receive flag, but chanceUnused and
                // type keep their earlier values for the checks below.
                active = false;
                receive = 0;
            }

            if (1 == type && TextUtils.isEmpty(chanceUnused) | "0".equals(chanceUnused)) {
                shakeInvitationButton.setVisibility(View.VISIBLE);
                shakeInvitationTv.setVisibility(View.VISIBLE);
            } else {
                shakeInvitationButton.setVisibility(View.INVISIBLE);
                shakeInvitationTv.setVisibility(View.INVISIBLE);
            }

            shakeNum.setText(chanceUnused);

            // Closes the loading dialog opened by getData.
            cancelDialog();
        }
    }

    // 摇到的回调
    private class ShakeResponseCallback implements IDataResponse {
        @Override
        public void onResponse(BaseData baseData) {
            if (shakeNum == null) return;

            // The code is stored before the error check so the reveal can tell a failed draw from
            // a successful one.
            responseCode = baseData.getCode();
            if (DataRequestTool.noError(ShakeActivity.this, baseData, false)) {
                manKaBean = (ShakeManKaBean) baseData.getData();
                // Only a successful response replaces manKaBean and the chance count.
                int shakeCount = manKaBean.getData().getChance_unused();

                chanceUnused = shakeCount + "";
                shakeNum.setText(chanceUnused);

            } else {
                switch (responseCode) {
                    default:
                        break;
                }
            }

            if (1 == type && TextUtils.isEmpty(chanceUnused) | "0".equals(chanceUnused)) {
                shakeInvitationButton.setVisibility(View.VISIBLE);
                shakeInvitationTv.setVisibility(View.VISIBLE);
            } else {
                shakeInvitationButton.setVisibility(View.INVISIBLE);
                shakeInvitationTv.setVisibility(View.INVISIBLE);
            }
            // Cleared after success or failure, so every draw response, even an error, lets the
            // timer stop the animation and show a dialog.
            pendingLoad = false;
        }
    }

    @Override
    public void initListener() {
        myMaKaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open the card list; others are sent to login.
                if (UserUtils.getIsLogin(ShakeActivity.this)) {
                    ManKaActivity.startActivity(ShakeActivity.this);
                } else {
                    Navigator.navigateToLoginActivity(ShakeActivity.this);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shake sensor listener runs only while the screen is in the foreground.
        if (shakeListener != null) {
            shakeListener.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shakeListener != null) {
            shakeListener.stop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so login events are handled only while the
        // screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share popup.
        sharePopup.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent mes) {
        // Routes by the event's source code. 8001 relaunches this screen; 8003, 8004 and 8005 open
        // MineAccountActivity, VipActivity and VipPayActivity; other codes are ignored.
        if (mes.getStemFrom() == 8001) {
            ShakeActivity.startActivity(this);
        } else if (mes.getStemFrom() == 8003) {
            MineAccountActivity.startActivity(this);
        } else if (mes.getStemFrom() == 8004) {
            VipActivity.startActivity(this);
        } else if (mes.getStemFrom() == 8005) {
            VipPayActivity.startActivity(this);
        }
    }

    @Override
    public String onEventName() {
        // Fixed identifier string returned for this screen, separate from the page name below.
        return "shakepage";
    }

    @Override
    public String onPageName() {
        return "shake_page";
    }

}
