/*
 * Shows the user's avatar along with the name, id and phone text passed in by the launching
 * intent, and lets the user replace the avatar. Tapping avatarView calls getPicData, which opens
 * PictureSelector for one square, circular-cropped image under request code 188. onActivityResult
 * takes the cropped path, shows it at once and passes it to putImgPicData. putImgPicData posts it
 * with the stored uid and cardId and, on success, saves the returned URL under the "headPic"
 * preference key and posts an event on the activity-scoped bus. That same key is read on start and
 * on upload failure to show the current avatar.
 */
package com.obvera.client.activity.v3

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.HttpMethod
import com.lzy.okgo.model.HttpParams
import com.obvera.client.R
import com.obvera.client.base.BaseActivity
import com.obvera.client.bean.EventMessageBean
import com.obvera.client.httpmanager.HttpManageApi
import com.obvera.client.httpmanager.HttpManagerService
import com.obvera.client.utils.ImageEngine
import com.obvera.client.utils.SPUtils
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil
import com.obvera.client.utils.glideUtil.GlideImageView
import com.obvera.client.widget.CircleImageView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/*
* 头像
*
* */
class PeopleAvatarActivity : BaseActivity() {

    /**
     * View references start null and are assigned in initView, so every use goes through a safe
     * call or `!!`.
     */
    var headerimg: CircleImageView? = null
    var name: TextView? = null
    var daid: TextView? = null
    var phoneid: TextView? = null
    /**
     * Filled from intent extras in initView; a missing extra becomes the text "null" through
     * Kotlin's nullable toString, and that text is what the label shows.
     */
    var nameStr: String = ""
    var daIdStr: String = ""
    var phoenStr: String = ""
    var left_back: GlideImageView?= null
    var avatarView: FrameLayout?= null
    var relView: RelativeLayout?= null
    /**
     * Holds the latest picker result; it is replaced on every request-code-188 result.
     */
    private var selectList: List<LocalMedia> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_people_avatar
    }


    /**
     * On API levels above 19 the status bar is translucent, so relView's top margin is set to the
     * status bar height to keep the header from sitting under it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarTranslucent(true)
        val params: RelativeLayout.LayoutParams
        if (Build.VERSION.SDK_INT > 19) {
            val statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext)
            params = RelativeLayout.LayoutParams(relView?.getLayoutParams())
            params.setMargins(0, statusBarHeight, 0, 0) //substitute parameters for left, top, right, bottom
            relView?.setLayoutParams(params)
        }
    }

    override fun initData() {
    }

    override fun initView() {

        // Extra keys must match the ones the launching screen puts, spelling included
        // ("phoenStr").
        nameStr = intent?.getExtras()?.getString("nameStr").toString()
        daIdStr = intent?.getExtras()?.getString("daIdStr").toString()
        phoenStr = intent?.getExtras()?.getString("phoenStr").toString()

        avatarView = findViewById(R.id.avatarView)
        headerimg = findViewById(R.id.headerimg)
        name = findViewById(R.id.name)
        daid = findViewById(R.id.daid)
        phoneid = findViewById(R.id.phoneid)
        name?.text = nameStr
        daid?.text =daIdStr
        phoneid?.text = phoenStr
        left_back = findViewById(R.id.left_back)
        relView = findViewById(R.id.relView)
        left_back?.setOnClickListener({
            finish()
        })

        // Tapping the avatar area starts image selection; the result comes back through
        // onActivityResult.
        avatarView?.setOnClickListener({
            getPicData()
        })

        // Shows the stored avatar URL, or the default drawable when nothing is stored yet.
        Glide.with(this).load(SPUtils.get(mContext, "headPic", "")).placeholder(R.drawable.headerdefault).into(headerimg!!)
    }

    //PictureSelector 裁剪
    fun getPicData(){
        // The request code 188 passed to forResult must match the case in onActivityResult. With
        // SINGLE mode and max/min of 1, at most one image returns, cropped 1:1 with a circular dim
        // layer and not compressed.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageEngine.getImageEngine())
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)        // 是否可预览图片
                .isCamera(true)             // 是否显示拍照按钮
                .isZoomAnim(true)           // 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(false)// 是否压缩
                .synOrAsy(true)//开启同步还是异步压缩 一般针对于Activity返回数据 true为异步 false同步
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .openClickSound(false)// 是否开启点击声音
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188)

    }


    //上传图片
    fun putImgPicData(imgPath: String?) {
        // uid and cardId are read from preferences and prefixed with "" so that any stored value
        // is sent as a string.
        val params = HttpParams()
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""))
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""))
        params.put("filename", File(imgPath))
        params.put("filename", "filename")
        // The request runs on the IO scheduler and its callbacks run on the main thread, so they
        // can touch views directly.
        HttpManagerService.request(mContext,
                HttpMethod.POST,
                HttpManageApi().mchangeAvatarUrl,
                String::class.java,
                params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {

                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<String> {
                            // The subscription is handed to addDisposable so it can be released
                            // together with the activity's other requests.
                            override fun onSubscribe(d: Disposable) {
                                addDisposable(d)
                            }

                            // onActivityResult has already shown the local crop, so on failure the
                            // view is reset to the stored "headPic" URL before the toast.
                            override fun onError(e: Throwable) {
                                dismissLoading()
                                headerimg?.let { view ->
                                    Glide.with(this@PeopleAvatarActivity).load(SPUtils.get(mContext, "headPic", "")).placeholder(R.drawable.headerdefault).into(view)
                                }
                                Toast.makeText(this@PeopleAvatarActivity, "头像上传失败", Toast.LENGTH_SHORT).show()
                            }

                            override fun onComplete() {
                                dismissLoading()
                            }

                            // The body is only acted on when "code" is 0; optInt also gives 0 when
                            // the key is absent. A body that is not JSON, or one without a "data"
                            // object, throws inside the try and is only logged.
                            override fun onNext(s: String) {
                                try {
                                    if (JSONObject(s).optInt("code") == 0) {
                                        var json = JSONObject(s).optJSONObject("data")
                                        val url = json.optString("url")
                                        SPUtils.put(mContext, "headPic", url)
                                        // The URL is saved before the event is posted, so
                                        // listeners that read "headPic" on receipt get the new
                                        // value.
                                        EventBusActivityScope.getDefault(this@PeopleAvatarActivity).post(EventMessageBean("mResultsuessful"))
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                )
    }


    /**
     * A null Intent, as when the picker is closed without a choice, returns before any request
     * code is checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(data ==null){
            return
        }
        when (requestCode) {
            // 图片选择结果回调
            188 -> {
                // media.getCutPath() 为裁剪后path，需判断media.isCut()是否为true
                selectList = PictureSelector.obtainMultipleResult(data)
                // Only items that were cropped and have a cut path are shown and uploaded, one
                // upload per such item.
                selectList.forEach {
                    if (it.isCut && it.cutPath != null) {
                        headerimg?.let { view ->
                            Glide.with(mActivity).load(it.cutPath).into(view)
                        }
                        putImgPicData(it.cutPath)
                    }
                }

            }
        }
    }

    /**
     * Registered for EventMessageBean on the main thread; the body does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(onEveStr: EventMessageBean?) {

    }
}
