package cc.telnovio.eyejack

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation

/**
 * Robolectric records activities started one by one, but not a task stack's startActivities,
 * which reaches Instrumentation through execStartActivitiesAsUser. This records those too.
 */
@Implements(Instrumentation::class)
class RecordingInstrumentation : ShadowInstrumentation() {

    @Implementation
    protected fun execStartActivitiesAsUser(
        who: Context, contextThread: IBinder, token: IBinder?, target: Activity?,
        intents: Array<Intent>, options: Bundle?, userId: Int
    ): Int {
        execStartActivities(who, contextThread, token, target, intents, options)
        return 0
    }
}
