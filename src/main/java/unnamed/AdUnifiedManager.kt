/*
 * Coordinates two competing ads for a home position or a result position: it shows the one with
 * the higher eCPM and falls back to a default slot when both fail. loadAds destroys the previous
 * handlers and clears the state LiveData, then starts the loads for one position. requestAd then
 * creates a fresh LiveData observed on the activity and schedules two timeout tasks. The listener
 * classes set the shared flags and post state strings, which dispatchAdStatus turns into show
 * calls and caller callbacks. All state lives in this singleton's mutable fields, so only one
 * request is tracked at a time. loadBannerAd runs a separate banner path in which a primary and a
 * default banner share one container.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.lorvaria.base.CommonApp
import com.lorvaria.base.ad.style.VideoAdWorker
import com.xiang.yun.common.base.common.ad.XYAdRequest
import com.xiang.yun.major.adcore.core.XYAdHandler
import kotlin.jvm.internal.Ref

/**
 * 统一广告管理
 * 策略：首选广告位 → 回退广告位 → 兜底广告位
 */
object AdUnifiedManager {

    /**
     * Table name and keys under which the two timeout values are stored, in seconds.
     */
    private const val SP_TABLE_KEY = "sp_table_config"
    private const val KEY_OVERTIME_1 = "KEY_AD_CONFIG_OVERTIME_1"
    private const val KEY_OVERTIME_2 = "KEY_AD_CONFIG_OVERTIME_2"

    /**
     * Tie-break choice passed as mode to requestAd: which ad of the pair is shown when both eCPM
     * values are equal.
     */
    private const val MODE_ONE_ONLY = 1
    private const val MODE_TWO_ONLY = 2

    // 传入的第二个广告位
    private const val AD_POS_START = "40004"
    /**
     * Second-slot ids that loadAds recognises for position 1, each mapped to one of the default
     * ids below.
     */
    private const val AD_POS_START_VIDEO = "40005"
    private const val AD_POS_START_RETRY = "40006"
    private const val AD_POS_RESULT_INTERSTITIAL = "40007"
    private const val AD_POS_RESULT_SHARE_SCREEN = "40009"

    // 兜底广告位
    private const val AD_DEF_START = "40011"
    /**
     * Default slot ids chosen by loadAds; AD_DEF_HOME_NORMAL is also what getHomeAdId returns.
     */
    private const val AD_DEF_START_RETRY = "40012"
    private const val AD_DEF_HOME_NORMAL = "40010"
    private const val AD_DEF_RESULT_PRELOAD = "40013"
    private const val AD_DEF_RESULT_BACKUP = "40014"
    private const val AD_DEF_RESULT_SHARE_SCREEN = "40015"

    /**
     * Replaced by each requestAd call and set to null by loadAds; listeners post state strings to
     * it through postValue, so posts made while it is null are lost.
     */
    @JvmField
    var adStateLiveData: MutableLiveData<String>? = null

    // 首选方案广告
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var homeAdHandler: XYAdHandler? = null
    /**
     * Second ad of the home pair and first ad of the result pair; AdStateListener reads this field
     * back to get the eCPM.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var primaryVideoWorker: VideoAdWorker? = null
    /**
     * Cleared by loadAds and after a pair is shown; dispatchAdStatus shows the home handler only
     * while it is set.
     */
    @JvmField
    var homeAdLoaded: Boolean = false
    @JvmField
    var homeAdFailed: Boolean = false
    @JvmField
    var homeAdShowing: Boolean = false
    /**
     * Set when the primary video shows or fails to show, and cleared by loadPrimaryVideo; while
     * set, dispatchAdStatus does not show a single surviving ad.
     */
    @JvmField
    var homeAdClosed: Boolean = false
    @JvmField
    var homeAdBlocked: Boolean = false
    @JvmField
    var homeEcpm: Double = 0.0
    /**
     * Set by AdStateListener when primaryVideoWorker loads; it is used in both the home pair and
     * the result pair.
     */
    @JvmField
    var resultVideoLoaded: Boolean = false
    @JvmField
    var primaryVideoFailed: Boolean = false
    /**
     * eCPM of the primary video, compared with homeEcpm for position 0 and with resultEcpm for
     * position 1.
     */
    @JvmField
    var videoEcpm: Double = 0.0
    @JvmField
    var resultAdShowing: Boolean = false

    // 回退方案广告
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var secondaryVideoWorker: VideoAdWorker? = null
    @JvmField
    var secondaryVideoLoaded: Boolean = false
    /**
     * Read by dispatchAdStatus in the result branches together with primaryVideoFailed; cleared by
     * loadAds for position 1.
     */
    @JvmField
    var secondaryAdShowing: Boolean = false
    /**
     * Compared with videoEcpm to choose between the two result videos.
     */
    @JvmField
    var resultEcpm: Double = 0.0
    @JvmField
    var resultAdFailed: Boolean = false

    // 结果页兜底广告
    @JvmField
    var resultAdBlocked: Boolean = false
    @JvmField
    var resultAdSkipped: Boolean = false
    @JvmField
    var resultAdRetry: Boolean = false
    @JvmField
    var resultAdProductId: String = ""

    // 兜底方案广告
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var defaultAdHandler: XYAdHandler? = null
    /**
     * Checked in dispatchAdStatus once both home ads have failed; when set, the caller gets
     * "onAdFailed" instead of the default ad.
     */
    @JvmField
    var defaultAdFailed: Boolean = false
    @JvmField
    var defaultAdBlocked: Boolean = false
    @JvmField
    var defaultAdSkipped: Boolean = false

    /**
     * Result default video, recreated by loadAds for position 1 and shown only while neither
     * resultAdBlocked nor resultAdSkipped is set.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var resultVideoWorker: VideoAdWorker? = null

    /**
     * 统一入口：请求广告(带倒计时)
     * @param mode 两个广告 ECPM 相同时展示哪一个：1=第一个，2=第二个
     * @param taskTag 位置：0=首页，1=结果页
     */
    fun requestAd(
        activity: Activity,
        mode: Int,
        taskTag: Int,
        call: (String) -> Unit
    ) {
        // A finishing or destroyed activity gets no LiveData and no timeout tasks, so the callback
        // is never invoked for this request.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // 将Activity和Fragment统一转换为LifecycleOwner
        val lifecycleOwner: LifecycleOwner? = when (val holder: Any = activity) {
            is Fragment -> holder.viewLifecycleOwner
            is FragmentActivity -> holder
            else -> null
        }

        // Only a FragmentActivity yields an owner here; for any other activity no LiveData is
        // created, so listener posts are dropped and only the timeout tasks run. Observing through
        // the lifecycle delivers states only while the owner is at least started, and stops
        // delivery once it is destroyed.
        if (lifecycleOwner != null) {
            adStateLiveData = MutableLiveData()
            adStateLiveData?.observe(lifecycleOwner) { stateMsg ->
                dispatchAdStatus(taskTag, call, mode, activity, stateMsg)
            }
        }
        // 启动超时任务
        DelayedExecutor.postDelayed(
            AdTimeoutTaskOne(activity, taskTag),
            (getAdOvertimeOne() * 1000).toLong()
        )
        // Both timeouts are configured in seconds and converted to milliseconds; with the defaults
        // the first task fires after 5 × 1000 = 5000 ms and this one after 8000 ms.
        DelayedExecutor.postDelayed(
            AdTimeoutTaskTwo(activity, taskTag),
            (getAdOvertimeTwo() * 1000).toLong()
        )
    }

    /**
     * Maps a posted state to show calls: "onAdLoaded" and "onAdFailed" are handled per taskTag,
     * and every other state is passed to call unchanged. The listeners set the flags it reads
     * before they post, so the decision sees the state as it stood at delivery.
     */
    private fun dispatchAdStatus(
        // 位置标记：0=主页；1=结果
        taskTag: Int,
        call: (String) -> Unit,
        mode: Int,
        activity: Activity,
        stateMsg: String
    ) {
        "广告状态回调=$stateMsg"
        when (stateMsg) {
            "onAdLoaded" -> {
                when (taskTag) {
                    0 -> {
                        // Both ads of the home pair have loaded, so the load is reported and one
                        // ad is shown. For example, homeEcpm 3.5 against videoEcpm 2.0 shows the
                        // home handler; equal values, including both 0.0, fall to mode, and a mode
                        // other than 1 or 2 shows neither.
                        if (homeAdLoaded && resultVideoLoaded) {
                            call(stateMsg)
                            if (homeEcpm == 0.0 && videoEcpm == 0.0 || homeEcpm == videoEcpm) {
                                // ECPM 相同时按 mode 选择
                                when (mode) {
                                    MODE_ONE_ONLY -> homeAdHandler?.show(activity)
                                    MODE_TWO_ONLY -> primaryVideoWorker?.show(activity)
                                }
                            } else if (homeEcpm > videoEcpm) {
                                homeAdHandler?.show(activity)
                            } else {
                                primaryVideoWorker?.show(activity)
                            }
                            // Clearing both loaded flags keeps a later "onAdLoaded" from reaching
                            // this branch and showing a second ad.
                            homeAdLoaded = false
                            resultVideoLoaded = false
                        } else if (!homeAdFailed && !primaryVideoFailed) {
                            call(stateMsg)
                        } else if (!homeAdClosed && !homeAdBlocked) {
                            call(stateMsg)
                            if (homeAdLoaded) {
                                homeAdHandler?.show(activity)
                            }
                            if (resultVideoLoaded) {
                                primaryVideoWorker?.show(activity)
                            }
                        }
                    }

                    1 -> {
                        // Result pair: the primary video (videoEcpm) against the secondary video
                        // (resultEcpm), with the same tie rule through mode.
                        if (resultVideoLoaded && secondaryVideoLoaded) {
                            call(stateMsg)
                            if (videoEcpm == 0.0 && resultEcpm == 0.0 || videoEcpm == resultEcpm) {
                                when (mode) {
                                    MODE_ONE_ONLY -> primaryVideoWorker?.show(activity)
                                    MODE_TWO_ONLY -> secondaryVideoWorker?.show(activity)
                                }
                            } else if (videoEcpm > resultEcpm) {
                                primaryVideoWorker?.show(activity)
                            } else {
                                secondaryVideoWorker?.show(activity)
                            }
                            resultVideoLoaded = false
                            secondaryVideoLoaded = false
                        } else if (!primaryVideoFailed && !secondaryAdShowing) {
                            call(stateMsg)
                        } else if (!homeAdClosed && !resultAdFailed) {
                            call(stateMsg)
                            if (resultVideoLoaded) {
                                primaryVideoWorker?.show(activity)
                            }
                            if (secondaryVideoLoaded) {
                                secondaryVideoWorker?.show(activity)
                            }
                        }
                    }
                }
            }

            "onAdFailed" -> {
                when (taskTag) {
                    0 -> {
                        // Nothing happens until at least one home ad has failed.
                        if (homeAdFailed || primaryVideoFailed) {
                            // When both have failed, the default slot takes over: if its own load
                            // has also failed the caller receives "onAdFailed", otherwise
                            // showDefaultAd shows it unless it is blocked or skipped.
                            if (homeAdFailed && primaryVideoFailed) {
                                if (defaultAdFailed) {
                                    call("onAdFailed")
                                } else {
                                    getHomeAdId()
                                    showDefaultAd(activity, AD_DEF_HOME_NORMAL)
                                }
                            }
                            // On a single failure the surviving ad is shown here if it has already
                            // loaded; if it has not, its later "onAdLoaded" takes the
                            // single-failure branch of the loaded case.
                            if (!homeAdClosed && !homeAdBlocked) {
                                if (homeAdLoaded) {
                                    homeAdHandler?.show(activity)
                                }
                                if (resultVideoLoaded) {
                                    primaryVideoWorker?.show(activity)
                                }
                            }
                        }
                    }

                    1 -> {
                        // The result case tests primaryVideoFailed and secondaryAdShowing; the
                        // result default video is considered only when both are set.
                        if (primaryVideoFailed || secondaryAdShowing) {
                            if (primaryVideoFailed && secondaryAdShowing) {
                                // resultAdRetry is reset to false by loadAds; when it is set, the
                                // caller is told the request failed instead of the default being
                                // shown.
                                if (resultAdRetry) {
                                    call("onAdFailed")
                                } else {
                                    val adId = resultAdProductId
                                    // A blocked or skipped result default is not shown;
                                    // resultAdBlocked is set as soon as the primary video shows.
                                    if (resultAdBlocked || resultAdSkipped) {
                                        "原广告已展示不再展示默认$adId"
                                    } else {
                                        resultVideoWorker?.show(activity)
                                    }
                                }
                            }
                            // This forwards "onAdFailed" to the caller and still shows any result
                            // video that loaded before the failure.
                            if (!homeAdClosed && !resultAdFailed) {
                                call(stateMsg)
                                if (resultVideoLoaded) {
                                    primaryVideoWorker?.show(activity)
                                }
                                if (secondaryVideoLoaded) {
                                    secondaryVideoWorker?.show(activity)
                                }
                            }
                        }
                    }
                }
            }

            else -> call(stateMsg)
        }
    }

    /**
     * 展示默认广告
     */
    fun showDefaultAd(activity: Activity, adProductId: String) {
        // defaultAdBlocked is set by AdStateListener.onAdShowed and by setDefaultAdBlocked;
        // loadAds clears both flags for position 0.
        if (!defaultAdBlocked && !defaultAdSkipped) {
            defaultAdHandler?.show(activity)
        } else {
            "原广告已展示不再展示默认$adProductId"
        }
    }

    // ==================== 配置获取 ====================

    fun getAdOvertimeOne(): Int {
        // Timeout seconds are read from the table named by SP_TABLE_KEY, defaulting to 5 when
        // KEY_OVERTIME_1 is absent.
        return LogUtil.getTable(SP_TABLE_KEY, "name", SP_TABLE_KEY)
            .getInt(KEY_OVERTIME_1, 5)
    }

    fun getAdOvertimeTwo(): Int {
        // Same table, default 8 seconds, used for the second timeout task.
        return LogUtil.getTable(SP_TABLE_KEY, "name", SP_TABLE_KEY)
            .getInt(KEY_OVERTIME_2, 8)
    }

    fun saveAdOvertimeOne(seconds: Int) {
        // Writes through AdConfigStore under the same key the getter reads; no range is checked,
        // and requestAd multiplies the value by 1000.
        AdConfigStore.putInt(KEY_OVERTIME_1, seconds)
    }

    fun saveAdOvertimeTwo(seconds: Int) {
        AdConfigStore.putInt(KEY_OVERTIME_2, seconds)
    }

    // ==================== 广告位 ====================

    fun getPreloadAdId(): String {
        return AD_DEF_RESULT_PRELOAD
    }

    /**
     * 备份广告ID
     */
    fun getAltAdId(): String {
        return AD_DEF_RESULT_BACKUP
    }

    /**
     * 首页兜底广告ID
     */
    fun getHomeAdId(): String {
        return AD_DEF_HOME_NORMAL
    }

    fun getFallbackAdId(): String {
        return "34013"
    }

    /**
     * 按 THE_APP_START_TIMES_2 的时间判断选择广告位
     */
    fun getStartAdIdOne(): String {
        // The slot depends on whether the stored "THE_APP_START_TIMES_2" value and the current
        // time pass TimeWindowChecker.isInWindow; loadAds uses the same test to pick the result
        // default slot.
        return if (TimeWindowChecker.isInWindow(AdConfigStore.getLong("THE_APP_START_TIMES_2"), System.currentTimeMillis())) "1815" else "30032"
    }

    /**
     * 按 THE_APP_START_TIMES_2 的时间判断选择广告位
     */
    fun getStartAdIdTwo(): String {
        return if (TimeWindowChecker.isInWindow(AdConfigStore.getLong("THE_APP_START_TIMES_2"), System.currentTimeMillis())) "1825" else "30031"
    }

    // ==================== 兜底Banner广告 ====================

    fun loadBannerAd(
        activity: Activity,
        viewGroup: ViewGroup,
        originalAdId: String,
        defaultAdId: String,
        adStyle: String
    ) {
        // Both showing flags are cleared first, because the listeners below read them to decide
        // whether the primary or the default banner owns the container.
        homeAdShowing = false
        resultAdShowing = false
        // The Ref holders let BannerAdListener, which is built before the default handler exists,
        // reach both handlers once they are assigned below.
        val tertiaryHandler = Ref.ObjectRef<XYAdHandler>()
        val secondaryHandler = Ref.ObjectRef<XYAdHandler>()
        viewGroup.removeAllViews()

        // 加载首选广告位
        val primaryCallback = AdRequestCallback().apply {
            if (adStyle == "HomeAdStyle") {
                setStyle(HomeStyleOne)
            } else if (adStyle == "ResultAdStyle") {
                setStyle(ResultStyleOne)
            }
            setBannerContainer(viewGroup)
        }
        secondaryHandler.element = XYAdHandler(
            viewGroup.context,
            XYAdRequest(originalAdId),
            primaryCallback,
            BannerAdListener(viewGroup, secondaryHandler, activity, originalAdId, defaultAdId, tertiaryHandler)
        )

        // 加载回退广告位
        val secondaryCallback = AdRequestCallback().apply {
            if (adStyle == "HomeAdStyle") {
                setStyle(HomeStyleTwo)
            } else if (adStyle == "ResultAdStyle") {
                setStyle(ResultStyleTwo)
            }
            setBannerContainer(viewGroup)
        }
        tertiaryHandler.element = XYAdHandler(
            viewGroup.context,
            XYAdRequest(defaultAdId),
            secondaryCallback,
            DefaultBannerListener(viewGroup, defaultAdId)
        )

        // Both slots are asked to load one after the other without waiting, so their callbacks can
        // arrive in either order; the shared showing flags settle which banner stays.
        secondaryHandler.element.load()
        tertiaryHandler.element.load()

        // 超时兜底
        DelayedExecutor.postDelayed(
            DefaultFallbackTask(activity, defaultAdId, tertiaryHandler),
            15000L
        )
    }

    /**
     * 设置首页广告阻断
     */
    fun setHomeAdBlocked(blocked: Boolean) {
        homeAdBlocked = blocked
    }

    /**
     * 设置结果页兜底广告阻断
     */
    fun setResultAdBlocked(blocked: Boolean) {
        resultAdBlocked = blocked
    }

    /**
     * 设置结果页兜底广告跳过
     */
    fun setResultAdSkipped(skipped: Boolean) {
        resultAdSkipped = skipped
    }

    // ==================== 兜底广告内部类 ====================

    private class BannerAdListener(
        private val container: ViewGroup,
        private val primaryHandler: Ref.ObjectRef<XYAdHandler>,
        private val activity: Activity,
        private val primaryAdId: String,
        private val fallbackAdId: String,
        private val fallbackHandler: Ref.ObjectRef<XYAdHandler>
    ) : AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            container.setVisibility(View.VISIBLE)
            // DefaultBannerListener sets homeAdShowing when the fallback shows. In that case the
            // primary banner is loaded but not shown, and the fallback's view stays.
            if (!getHomeAdShowing()) {
                container.removeAllViews()
                primaryHandler.element?.show(activity)
            }
            getLogTag()
            "$primaryAdId 的广告位加载成功"
        }

        override fun onAdClosed() {
            super.onAdClosed()
            container.setVisibility(View.GONE)
            getLogTag()
            "$primaryAdId 的广告位点击关闭"
        }

        override fun onAdFailed(msg: String?) {
            super.onAdFailed(msg)
            // The default banner is shown only when no banner has been marked showing; onAdShowed
            // here sets resultAdShowing, while the default listener sets homeAdShowing.
            if (!getResultAdShowing() && !getHomeAdShowing()) {
                getLogTag()
                fallbackHandler.element?.show(activity)
            }
            getLogTag()
            "$primaryAdId 的广告位加载失败"
        }

        override fun onAdShowed() {
            super.onAdShowed()
            // This banner path marks itself through resultAdShowing, which the failure handlers
            // test before showing the default banner.
            resultAdShowing = true
            AdViewAnimator.animateShow(container)
            getLogTag()
            "$primaryAdId 的广告位展示成功"
        }

        override fun onAdShowFailed() {
            super.onAdShowFailed()
            if (!getResultAdShowing() && !getHomeAdShowing()) {
                getLogTag()
                fallbackHandler.element?.show(activity)
            }
            getLogTag()
            "$primaryAdId 的广告位展示失败"
        }

        override fun onAdShowFailed(errorInfo: AdErrorInfo?) {
            super.onAdShowFailed(errorInfo)
            // Clearing the flag first means only homeAdShowing, which is set by a showing default
            // banner, can stop the default from being shown here.
            resultAdShowing = false
            if (!getResultAdShowing() && !getHomeAdShowing()) {
                getLogTag()
                fallbackHandler.element?.show(activity)
            }
            getLogTag()
            errorInfo?.getMessage()
        }
    }

    private class DefaultBannerListener(
        private val container: ViewGroup,
        private val fallbackAdId: String
    ) : AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            container.setVisibility(View.VISIBLE)
            getLogTag()
            "$fallbackAdId 的广告位加载成功"
        }

        override fun onAdClosed() {
            super.onAdClosed()
            container.setVisibility(View.GONE)
            getLogTag()
            "$fallbackAdId 的广告位点击关闭"
        }

        override fun onAdFailed(msg: String?) {
            super.onAdFailed(msg)
            setFallbackFailed(true)
            getLogTag()
            "$fallbackAdId 的广告位加载失败"
        }

        override fun onAdShowed() {
            super.onAdShowed()
            // Setting homeAdShowing makes BannerAdListener keep this view when the primary banner
            // loads later, and stops it from showing this banner again.
            setHomeAdShowing(true)
            getLogTag()
            "$fallbackAdId 的广告位展示成功"
        }

        override fun onAdShowFailed() {
            super.onAdShowFailed()
            // Clearing the flag lets a later primary onAdLoaded take over the container.
            setHomeAdShowing(false)
            getLogTag()
            "$fallbackAdId 的广告位展示失败"
        }

        override fun onAdShowFailed(errorInfo: AdErrorInfo?) {
            super.onAdShowFailed(errorInfo)
            getLogTag()
            errorInfo?.getMessage()
        }
    }

    // ==================== 其他 ====================

    fun getHomeAdShowing(): Boolean {
        return homeAdShowing
    }

    fun getResultAdShowing(): Boolean {
        return resultAdShowing
    }

    fun setHomeAdShowing(showing: Boolean) {
        homeAdShowing = showing
    }

    // ==================== 状态访问 ====================

    fun setFallbackFailed(failed: Boolean) {
        // 该标记不做保存
    }

    fun setHomeAdClosed(closed: Boolean) {
        homeAdClosed = closed
    }

    fun setDefaultAdBlocked(blocked: Boolean) {
        defaultAdBlocked = blocked
    }

    fun setSecondaryAdShowing(showing: Boolean) {
        secondaryAdShowing = showing
    }

    fun getAdStateLiveData(): MutableLiveData<String>? {
        return adStateLiveData
    }

    fun setResultAdFailed(failed: Boolean) {
        resultAdFailed = failed
    }

    fun setHomeEcpm(ecpm: Double) {
        homeEcpm = ecpm
    }

    fun getVideoEcpm(): Double {
        return videoEcpm
    }

    /**
     * 加载首选广告位
     */
    fun loadPrimaryVideo(adId: String) {
        // The flags are reset before the new worker starts, so dispatchAdStatus sees this load as
        // neither loaded nor failed. homeAdClosed is cleared as well, which reopens the branches
        // that test it.
        resultVideoLoaded = false
        primaryVideoFailed = false
        homeAdClosed = false
        // The worker is bound to the current top activity from ActivityUtils, not to the activity
        // later passed to requestAd or show.
        primaryVideoWorker = VideoAdWorker(ActivityUtils.getTopActivity(), adId)
        primaryVideoWorker?.setAdListener(AdStateListener(adId))
        primaryVideoWorker?.load()
    }

    /**
     * 展示结果页兜底广告
     */
    fun showResultAd(activity: Activity, adProductId: String) {
        // Same gate as the result branch of dispatchAdStatus: a shown primary video sets
        // resultAdBlocked, so the default is not shown after it.
        if (!resultAdBlocked && !resultAdSkipped) {
            resultVideoWorker?.show(activity)
        } else {
            "原广告已展示不再展示默认$adProductId"
        }
    }

    /**
     * 加载多广告位广告
     * @param adProductIdOne 第一个广告位
     * @param adProductIdTwo 第二个广告位
     * @param positionTag 位置 (0=首页, 1=结果页)
     */
    fun loadAds(adProductIdOne: String, adProductIdTwo: String, positionTag: Int) {
        // Earlier handlers are destroyed and released before new ones load, and the LiveData is
        // cleared. Listener callbacks that arrive before the next requestAd therefore only update
        // flags, and their postValue calls are skipped.
        homeAdHandler?.destroy()
        primaryVideoWorker?.destroy()
        secondaryVideoWorker?.destroy()

        homeAdHandler = null
        primaryVideoWorker = null
        secondaryVideoWorker = null
        adStateLiveData = null

        // Any positionTag other than 0 or 1 destroys the previous ads and loads nothing.
        when (positionTag) {
            // Home: the default slot "40010", the home handler for adProductIdOne and the primary
            // video for adProductIdTwo all load, each after its flags are reset; the two handlers
            // use the application context from CommonApp.
            0 -> {
                getHomeAdId()
                defaultAdSkipped = false
                defaultAdBlocked = false
                defaultAdFailed = false
                defaultAdHandler?.destroy()
                defaultAdHandler = XYAdHandler(
                    CommonApp.get().getAppContext(),
                    XYAdRequest("40010"),
                    AdRequestCallback(),
                    DefaultRequestListener("40010")
                )
                defaultAdHandler?.load()

                homeAdLoaded = false
                homeAdFailed = false
                homeAdBlocked = false
                homeAdHandler = XYAdHandler(
                    CommonApp.get().getAppContext(),
                    XYAdRequest(adProductIdOne),
                    AdRequestCallback(),
                    HomeRequestListener(adProductIdOne)
                )
                homeAdHandler?.load()
                loadPrimaryVideo(adProductIdTwo)
            }

            1 -> {
                // The second slot picks the result default. For example, "40009" maps to "40015"
                // and "40006" to getAltAdId, which is "40014". "40004", "40005" and "40007" map to
                // "40011" inside the time window and "40012" outside it, and any other id gives an
                // empty product id.
                val productId = when (adProductIdTwo) {
                    AD_POS_START, AD_POS_START_VIDEO, AD_POS_RESULT_INTERSTITIAL ->
                        if (TimeWindowChecker.isInWindow(AdConfigStore.getLong("THE_APP_START_TIMES_2"), System.currentTimeMillis())) AD_DEF_START else AD_DEF_START_RETRY
                    AD_POS_START_RETRY -> getAltAdId()
                    AD_POS_RESULT_SHARE_SCREEN -> AD_DEF_RESULT_SHARE_SCREEN
                    else -> ""
                }
                // The chosen default id is recorded, and the skip, block and retry flags of the
                // result default start cleared for this request.
                resultAdProductId = productId
                resultAdSkipped = false
                resultAdBlocked = false
                resultAdRetry = false
                resultVideoWorker?.destroy()
                resultVideoWorker = VideoAdWorker(ActivityUtils.getTopActivity(), productId)
                resultVideoWorker?.setAdListener(ResultProductListener(productId))
                resultVideoWorker?.load()

                // Result: the primary video uses adProductIdOne and competes in dispatchAdStatus
                // with the secondary video for adProductIdTwo.
                loadPrimaryVideo(adProductIdOne)

                secondaryVideoLoaded = false
                secondaryAdShowing = false
                resultAdFailed = false
                secondaryVideoWorker = VideoAdWorker(ActivityUtils.getTopActivity(), adProductIdTwo)
                secondaryVideoWorker?.setAdListener(SecondaryProductListener(adProductIdTwo))
                secondaryVideoWorker?.load()
            }
        }
    }

    fun getLogTag(): String = "AdUnifiedManager"

    /**
     * 首选广告状态监听器
     */
    private class AdStateListener(private val adId: String) : AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            // The eCPM is read from the shared primaryVideoWorker field, not from a worker held by
            // this listener. loadPrimaryVideo does not reset videoEcpm, so a null value keeps
            // whatever was stored before.
            val ecpm = primaryVideoWorker?.getAdInfo()?.getEcpm()
            if (ecpm != null) {
                videoEcpm = ecpm
            }
            // The flag is set before posting, so dispatchAdStatus, which runs on the main thread
            // after postValue, sees the load. If several states are posted before it runs,
            // LiveData delivers only the last one.
            resultVideoLoaded = true
            adStateLiveData?.postValue("onAdLoaded")
            getLogTag()
            getVideoEcpm()
        }

        override fun onAdClosed() {
            super.onAdClosed()
            adStateLiveData?.postValue("onAdClosed")
            getLogTag()
            "$adId 的广告位点击关闭"
        }

        override fun onAdFailed(msg: String) {
            super.onAdFailed(msg)
            primaryVideoFailed = true
            adStateLiveData?.postValue("onAdFailed")
            getLogTag()
            "$adId 的广告位加载失败"
        }

        override fun onVideoFinish() {
            super.onVideoFinish()
            adStateLiveData?.postValue("onVideoFinish")
            getLogTag()
            "$adId 的广告视频播放结束"
        }

        override fun onAdShowed() {
            super.onAdShowed()
            // A shown primary video sets homeAdClosed, which shuts the dispatchAdStatus branches
            // that test it. It also blocks both default slots, so showDefaultAd, showResultAd and
            // the result failure branch show nothing more.
            homeAdClosed = true
            defaultAdBlocked = true
            resultAdBlocked = true
            adStateLiveData?.postValue("onAdShowed")
            getLogTag()
            "$adId 的广告位展示成功"
        }

        override fun onAdShowFailed(errorInfo: AdErrorInfo) {
            super.onAdShowFailed(errorInfo)
            // A failed show also sets homeAdClosed, which stops the single-failure branches of
            // dispatchAdStatus from trying another show.
            homeAdClosed = true
            adStateLiveData?.postValue("onAdShowFailed")
            getLogTag()
            errorInfo.getMessage()
        }

        override fun onAdShowFailed() {
            super.onAdShowFailed()
            homeAdClosed = true
            adStateLiveData?.postValue("onAdShowFailed")
            getLogTag()
            "$adId 的广告位展示失败"
        }
    }
}
