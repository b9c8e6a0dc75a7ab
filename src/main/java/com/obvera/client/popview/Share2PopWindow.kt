/*
 * Shows a bottom sheet with two share options and a cancel button, and reports each tap to the
 * server. Tapping a share option passes 1 or 2 to the Iml callback, closes the sheet and then
 * posts the share record. Cancel closes the sheet without the callback and posts type 2. The
 * request result is never used.
 */
package com.obvera.client.popview

import android.content.Context
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.lzy.okgo.model.HttpMethod
import com.lzy.okgo.model.HttpParams
import com.obvera.client.R
import com.obvera.client.httpmanager.HttpManageApi
import com.obvera.client.httpmanager.HttpManagerService
import com.obvera.client.utils.SPUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class Share2PopWindow(context: Context,
                      var arcId: String, //内容id
                      var iml: Iml) : BottomPopupView(context) {
    /**
     * These views are bound in onCreate, so reading them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shareOptionOneTv:TextView
    private lateinit var shareOptionTwoTv:TextView
    private lateinit var cancelTv:TextView

    /**
     * This layout must contain the wxz, wxp and cancelTv ids that onCreate looks up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.layout_share2_pop
    }

    override fun onCreate() {
        super.onCreate()

        shareOptionOneTv = findViewById(R.id.wxz)
        shareOptionTwoTv = findViewById(R.id.wxp)
        cancelTv = findViewById(R.id.cancelTv)
        // The caller is notified before the sheet is dismissed, and the report is sent last.
        shareOptionOneTv.setOnClickListener {
            iml.onClickIml(1)
            dismiss()
            postSareInfo(1)
        }

        // This option passes 2 to the callback but posts type 1, the same as the first option.
        shareOptionTwoTv.setOnClickListener {
            iml.onClickIml(2)
            dismiss()
            postSareInfo(1)
        }

        cancelTv.setOnClickListener {
            dismiss()
            postSareInfo(2)
        }
    }
    /**
     * Only the two share options call this, with 1 or 2; cancel never does.
     */
    interface Iml {
        fun onClickIml(type: Int)
    }

    /**
     * Sends the cardId held in SPUtils, the arcId given to the constructor and the type, each
     * turned into a String by concatenation.
     */
    fun postSareInfo(type:Int) {
        val params = HttpParams()
        params.put("cardId","" +  SPUtils[context, "cardId", ""])
        params.put("arcId","" +  arcId)
        params.put("type", "" + type)
        // The request runs on the io scheduler and is observed on the main thread, but every
        // callback is empty, so responses and errors are dropped and the Disposable is not kept.
        HttpManagerService.request<String>(
            context,
            HttpMethod.POST,
            HttpManageApi().patientShareBackApi,
            String::class.java, params
        )
            .subscribeOn(Schedulers.io())
            .doOnSubscribe{ }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

                override fun onNext(response: String) {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

}
