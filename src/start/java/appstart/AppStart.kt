/*
 * Runs the app under Robolectric and drives it from a text script, playing both the JS side of the
 * React Native bridge and the device. Player replays the log so far, hooks the bridge's JS side to
 * print every call native code makes, starts StubServer and launches the manifest's launcher
 * activity. Each script line then becomes a clock wait, a view creation, a view prop, a host
 * action, a view command or a native method call. After each line the main looper and any
 * requested services run until quiet. String values printed as JSON pairs are remembered so later
 * lines can refer to them as $key.
 */
package appstart

import android.app.Activity
import android.app.Notification
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import com.facebook.react.ReactActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.CatalystInstance
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer

/**
 * The start: under Robolectric, the app from its manifest (MainApplication, then the launcher
 * activity), the stand-in HTTPS server, then the JS side played from a script (README, "Start"):
 * `mvn -q -B test -Dtest=AppStart [-Dscript=FILE]`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
  @Test
  fun start() {
    Player().play(File(System.getProperty("script", "src/start/default.script")))
  }
}

/** Plays a script's lines as the JS side and the device, and prints what the app answers. */
class Player {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * LONG_OR_DOUBLE makes whole JSON numbers parse as Long rather than Gson's default Double, so 3
   * reaches native code as 3, not 3.0.
   */
  private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
  private lateinit var activity: ActivityController<out Activity>
  /**
   * Service controllers keyed by full class name, so a repeated start reuses the created service
   * and a stop can find and destroy it.
   */
  private val services = mutableMapOf<String, ServiceController<out Service>>()
  /**
   * Script view names mapped to the tags createView returned; receiveEvent reverses this lookup to
   * print a name.
   */
  private val views = mutableMapOf<String, Int>()
  /**
   * Values captured by out from printed "key":"value" pairs and read back by $key arguments; a
   * later value for the same key replaces the earlier one.
   */
  private val seen = mutableMapOf<String, String>()
  /**
   * Incremented before each startCommand, so every start gets a distinct startId beginning at 1.
   */
  private var startId = 0

  /**
   * Evaluated on every access, so it follows whichever activity the controller currently holds;
   * the !! throws if no React context exists yet.
   */
  private val bridge: CatalystInstance
    get() =
        (activity.get() as ReactActivity)
            .reactActivityDelegate
            .reactInstanceManager
            .currentReactContext!!
            .catalystInstance

  fun play(script: File) {
    // The log so far (MainApplication.onCreate), then the log as it comes.
    ShadowLog.getLogs().forEach { out("${"VDIWEA"[it.type - Log.VERBOSE]}/${it.tag}: ${it.msg}") }
    // With the stream set, later log entries print as they are logged, after the ones replayed
    // above.
    ShadowLog.stream = System.out
    // Every call native code makes into JS lands here. Emitted events and view events print in
    // readable form, anything else as a generic js call, and a view event's tag maps back to its
    // script name, printing null for a tag no view line created.
    CatalystInstance.javaScriptSide = CatalystInstance.JavaScriptSide { module, method, args ->
      when (method) {
        "emit" -> out("event ${args[0]} ${js(args[1])}")
        "receiveEvent" ->
            out("view event ${views.entries.find { it.value == args[0] }?.key}.${args[1]} ${js(args[2])}")
        else -> out("js $module.$method(${args.joinToString(", ") { js(it) }})")
      }
    }
    // Started before the launcher activity is built, so the server is up by the time the activity
    // starts.
    StubServer.start()
    out("app ${app.javaClass.name} created")
    // Prints each onConfigurationChanged broadcast; any orientation other than landscape,
    // including a missing configuration, shows as portrait, and missing sizes print as null.
    app.registerReceiver(
        object : BroadcastReceiver() {
          override fun onReceive(context: Context, intent: Intent) {
            val config = intent.getParcelableExtra("newConfig", Configuration::class.java)
            val orientation = if (config?.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
            out("broadcast ${intent.action}: newConfig $orientation ${config?.screenWidthDp}x${config?.screenHeightDp} dp")
          }
        },
        IntentFilter("onConfigurationChanged"),
        Context.RECEIVER_EXPORTED)
    // The launcher activity comes from the manifest, so the player needs no activity class of its
    // own; the !! fails at once if the package has none.
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
    // setup() takes the activity through create, start, postCreate, resume and visible before any
    // script line runs.
    activity = Robolectric.buildActivity(activityClass, launch).setup()
    out("activity ${activityClass.name} resumed")
    out("native modules: ${bridge.nativeModules.joinToString { it.name }}")
    out("view managers: ${bridge.viewManagers.joinToString { it.name }}")
    // Lets startup work finish: the looper runs until 300 ms pass with nothing queued.
    settle(300)
    script.readLines().forEachIndexed { index, text ->
      val line = text.trim()
      // Blank lines and # comments are skipped with no output and no settling.
      if (line.isEmpty() || line.startsWith("#")) return@forEachIndexed
      out("\n> $line")
      // A failing line is reported with its 1-based line number, and the script goes on with the
      // next.
      try {
        run(line)
      } catch (e: Exception) {
        out("error (line ${index + 1}): $e")
      }
      settle(300)
    }
  }

  /**
   * Patterns are tried in when order, and that order matters: a line like a.b = f(x) matches prop
   * before call, so assignment wins. For a call, host goes to host(), a known view name to a view
   * command, and any other first word names a native module.
   */
  private fun run(line: String) {
    val wait = Regex("""wait (\d+)""").matchEntire(line)
    val view = Regex("""view (\w+) = (\w+)""").matchEntire(line)
    val prop = Regex("""(\w+)\.(\w+) = (.+)""").matchEntire(line)
    val call = Regex("""(\w+)\.(\w+)\((.*)\)""").matchEntire(line)
    when {
      // wait N moves the looper clock forward by exactly N ms instead of waiting for quiet.
      wait != null -> settle(wait.groupValues[1].toLong(), advance = true)
      view != null -> {
        // New views are created under the activity's content view; the returned tag is what later
        // props and commands address.
        val root = activity.get().findViewById<ViewGroup>(android.R.id.content)
        views[view.groupValues[1]] = bridge.createView(view.groupValues[2], root)
        out("view ${view.groupValues[1]} created, tag ${views[view.groupValues[1]]}")
      }
      // The right-hand side is a single argument parsed by arg, so a JSON object becomes a native
      // map and $key a remembered string.
      prop != null -> bridge.setViewProp(tag(prop.groupValues[1]), prop.groupValues[2], arg(prop.groupValues[3]))
      // Reached only when no pattern matched; play prints the exception together with the line
      // number.
      call == null -> throw IllegalArgumentException("not a script line")
      call.groupValues[1] == "host" -> host(call.groupValues[2], args(call.groupValues[3]))
      // View command arguments are wrapped in a native array, while native methods get the plain
      // list.
      call.groupValues[1] in views ->
          bridge.dispatchViewCommand(
              tag(call.groupValues[1]),
              call.groupValues[2],
              Arguments.makeNativeArray(args(call.groupValues[3])))
      else -> bridge.callNativeMethod(call.groupValues[1], call.groupValues[2], args(call.groupValues[3]))
    }
  }

  /** The device's part: permissions, configuration, intents and the activity's life cycle. */
  private fun host(action: String, args: List<Any?>) {
    // Each action changes the device side, then host prints that it is done; an unknown action
    // throws before that print.
    when (action) {
      "grant" -> shadowOf(app).grantPermissions(args[0] as String)
      "revoke" -> shadowOf(app).denyPermissions(args[0] as String)
      "configuration" -> {
        // The qualifiers change the resources' configuration first; configurationChange then
        // delivers it to the running activity.
        RuntimeEnvironment.setQualifiers(args[0] as String)
        activity.configurationChange()
      }
      "newIntent" -> {
        activity.newIntent(Intent(args[0] as String))
        // Prints getIntent's action after onNewIntent; this shows the new intent only if the
        // activity called setIntent.
        out("activity intent: ${activity.get().intent.action}")
      }
      "pause" -> activity.pause()
      "resume" -> activity.resume()
      "recreate" -> activity.recreate()
      "destroy" -> activity.pause().stop().destroy()
      // The user closes the full-screen ad shown over the activity.
      "closeAd" -> ShadowDialog.getLatestDialog().dismiss()
      // Time passes, e.g. for an ad to expire.
      "advanceMinutes" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes((args[0] as Number).toLong()))
      else -> throw IllegalArgumentException("no host action $action")
    }
    out("host $action done")
  }

  /**
   * Throws for a name no view line has created, which play reports as a script error.
   */
  private fun tag(name: String) = views[name] ?: throw IllegalArgumentException("no view $name")

  /** Arguments: JSON values, `cb` for a callback that prints its arguments, `$key` for a value seen. */
  private fun args(text: String): List<Any?> {
    // Splits on commas outside quotes and outside braces or brackets, so nested JSON stays one
    // argument; e.g. 1, {"a":[2,3]}, cb gives three parts. A quote after a backslash doesn't
    // toggle quoting, and empty parts are dropped, so empty parentheses give no arguments.
    val parts = mutableListOf<String>()
    var depth = 0
    var quoted = false
    var start = 0
    text.forEachIndexed { i, c ->
      when {
        c == '"' && (i == 0 || text[i - 1] != '\\') -> quoted = !quoted
        quoted -> {}
        c == '{' || c == '[' -> depth++
        c == '}' || c == ']' -> depth--
        c == ',' && depth == 0 -> {
          parts += text.substring(start, i)
          start = i + 1
        }
      }
    }
    // The text after the last top-level comma is the final argument.
    parts += text.substring(start)
    return parts.map { it.trim() }.filter { it.isNotEmpty() }.map { arg(it) }
  }

  /**
   * cb makes a Callback that prints its arguments; $key looks up a seen value and gives null if
   * none was printed; anything else is parsed as JSON, with objects and arrays turned into native
   * maps and arrays.
   */
  private fun arg(text: String): Any? =
      when {
        text == "cb" -> Callback { args -> out("callback(${args.joinToString(", ") { js(it) }})") }
        text.startsWith("$") -> seen[text.substring(1)]
        else ->
            when (val value = gson.fromJson(text, Any::class.java)) {
              is Map<*, *> -> @Suppress("UNCHECKED_CAST") Arguments.makeNativeMap(value as Map<String, Any?>)
              is List<*> -> Arguments.makeNativeArray(value)
              else -> value
            }
      }

  /**
   * null prints as the word null; everything else prints through toString.
   */
  private fun js(value: Any?): String = value?.toString() ?: "null"

  private fun out(text: String) {
    println(text)
    // Every printed line is also scanned for string pairs; e.g. a line containing "id":"42" stores
    // 42 under id for a later $id. Only quoted string values with word-character keys are
    // captured.
    Regex(""""(\w+)":"([^"]*)"""").findAll(text).forEach { seen[it.groupValues[1]] = it.groupValues[2] }
  }

  /**
   * Runs the main looper and starts or stops the services asked for, until nothing has run for the
   * given time; with [advance], for exactly that time, the looper's clock moving along.
   */
  private fun settle(ms: Long, advance: Boolean = false) {
    // Steps in 20 ms slices. Without advance, idle() runs what is due now, quiet grows by 20 in
    // each slice whose looper was idle at its start and resets to 0 otherwise, so settle(300) ends
    // after 15 idle slices in a row. With advance, idleFor moves the clock 20 ms per slice, so
    // settle(100, advance = true) takes exactly 5.
    val looper = shadowOf(Looper.getMainLooper())
    var quiet = 0L
    var elapsed = 0L
    while (if (advance) elapsed < ms else quiet < ms) {
      // Services are polled both before and after the looper runs, since looper work and service
      // starts can each ask for more services.
      services()
      // Read before the looper runs, so a slice counts as quiet only if nothing was pending when
      // it began.
      val busy = !looper.isIdle
      if (advance) looper.idleFor(Duration.ofMillis(20)) else looper.idle()
      services()
      quiet = if (busy) 0 else quiet + 20
      elapsed += 20
      // The real sleep gives background threads time to post their results to the main looper.
      Thread.sleep(20)
    }
  }

  /**
   * Drains Robolectric's record of startService and stopService calls. A start creates the service
   * once per class and then delivers onStartCommand, printing the text of any foreground
   * notification; a stop destroys and forgets the controller, or reports that nothing was running.
   */
  private fun services() {
    val shadow = shadowOf(app)
    while (true) {
      val intent = shadow.nextStartedService ?: break
      @Suppress("UNCHECKED_CAST")
      val type = Class.forName(intent.component!!.className) as Class<Service>
      out("service ${type.simpleName} start asked")
      // Robolectric's service controller runs the main looper after each step.
      val service = services.getOrPut(type.name) { Robolectric.buildService(type, intent).create() }
      // withIntent hands this start's intent to the controller, since a reused controller would
      // otherwise keep the intent it was built with.
      service.withIntent(intent).startCommand(0, ++startId)
      val text =
          shadowOf(service.get()).lastForegroundNotification?.extras?.getCharSequence(Notification.EXTRA_TEXT)
      out("service ${type.simpleName} started, foreground notification: $text")
    }
    while (true) {
      val intent = shadow.nextStoppedService ?: break
      // Looked up by full class name, the same key used when the service was started.
      val service = services.remove(intent.component!!.className)
      service?.destroy()
      val name = intent.component!!.className.substringAfterLast('.')
      out(if (service == null) "service $name stop asked, not running" else "service $name stopped")
    }
  }
}
