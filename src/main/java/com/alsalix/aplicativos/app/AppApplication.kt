package com.alsalix.aplicativos.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.alsalix.aplicativos.R
import com.alsalix.aplicativos.app.ads.admob.AppOpenAdManager
import com.alsalix.aplicativos.app.ads.admob.iniciarAdMobSdk
import com.alsalix.aplicativos.app.ads.pangle.iniciarPangleSDK

import timber.log.Timber

/**
 * Acts as its own activity-lifecycle callback and process-lifecycle observer so it can track the
 * foreground activity for app-open ads.
 */
class AppApplication : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    // Firebase
    private lateinit var firebaseCrashlytics: FirebaseCrashlytics
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private lateinit var appOpenAdManager: AppOpenAdManager
    private var currentActivity: Activity? = null

    /**
     * These are set only in onCreate; reading any of them before Application.onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var myAppContext: Context
        lateinit var appPackageName: String     // Pegando o nome do pacote que está sendo executado
        lateinit var audioManager: AudioManager // Controlando o áudio do aparelho
        lateinit var sharedPreferences: SharedPreferences  // Puxando as chaves do arquivo preferences
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so code run later in onCreate can already use myAppContext.
        myAppContext = applicationContext
        // Registered before appOpenAdManager is built, which works because the process ON_START
        // event is delivered after Application.onCreate returns.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        registerActivityLifecycleCallbacks(this)

        appPackageName = packageName  // Inicializando o pacote
        // Inicializando o acesso ao áudio do aparelho
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Inicializando as chaves armazenadas no arquivo preferences
        sharedPreferences = getSharedPreferences("com_zavarisse_app_prefs", Context.MODE_PRIVATE)

        // Metodo da minha classe (AppOpenAdManager) que controla todos os métodos de carregamento
        // do banner que vai ser exibido quando o app abrir.
        appOpenAdManager = AppOpenAdManager(this)

        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)  // (Optional) Whether to show thread info or not. Default true
            .methodCount(2)         // (Optional) How many method line to show. Default 2
            .methodOffset(5)        // (Optional) Hides internal method calls up to offset. Default 5
            .tag("@!")   // (Optional) Global tag for every log. Default PRETTY_LOGGER
            .build()

        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))

        // Every Timber call is forwarded to Logger, with the tag prefixed by "-", so the adapter
        // above must be added first.
        Timber.plant(object : Timber.DebugTree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                Logger.log(priority, "-$tag", message, t)
            }
        })

        // Inicializando config do firebase
        FirebaseApp.initializeApp(this)

        // Instância do firebase
        firebaseCrashlytics = Firebase.crashlytics
        // Analytics comes from the ktx Firebase object while Crashlytics uses the non-ktx one;
        // both run after initializeApp.
        firebaseAnalytics = com.google.firebase.ktx.Firebase.analytics

        // Ad SDKs start after Firebase is initialised and before any activity can request an ad.
        iniciarAdMobSdk(this)
        iniciarPangleSDK(this)


        // Métodos dos temas. Sendo que MODE_NIGHT_FOLLOW_SYSTEM está programado para seguir o tema
        // do sistema operacional. Foi utilizado para ficar igual em toda fase do aplicativo.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    private fun showAdIfAvailable(
        activity: Activity,
        onShowAdCompleteListener: AppOpenAdManager.OnShowAdCompleteListener
    ) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener)
    }

    /**
     * Defaults to the AdMob app-open ID from resources; pass another ID to load a different unit.
     */
    fun loadAd(
        activity: Activity,
        appOpenAdID: String = getString(R.string.id_admob_app_open)
    ) {
        appOpenAdManager.loadAd(activity, appOpenAdID)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * Skipping updates while an ad shows keeps currentActivity on the app's own screen, not the
     * ad's activity.
     */
    override fun onActivityStarted(activity: Activity) {
        // An ad activity is started when an ad is showing, which could be AdActivity class from Google
        // SDK or another activity class implemented by a third party mediation partner. Updating the
        // currentActivity only when an ad is not showing.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity
        }
    }

    /**
     * Fires when the whole process returns to foreground, not for each activity, so an app-open ad
     * shows at most once per return; it does nothing when no activity has been started yet.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        currentActivity?.let {
            appOpenAdManager.showAdIfAvailable(it)
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Clears the reference only if it is the tracked activity, so a destroyed screen is not kept
     * alive or used to show an ad.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (activity == currentActivity) {
            currentActivity = null
        }
    }

    override fun onActivityPaused(activity: Activity) {}
}
