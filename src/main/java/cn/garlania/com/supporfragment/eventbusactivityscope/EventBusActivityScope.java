package cn.garlania.com.supporfragment.eventbusactivityscope;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

/**
 * The event bus the screens post on and register with, reached through their activity.
 * <p>
 * Rule: every activity gets the same bus. One screen posts an event right before it finishes
 * (for example "shuxinhuizhen" from InviteDoctorListActivity and JoinTheConsultationActivity) so
 * that the screen that opened it, which lives in another activity, can reload. A bus per
 * activity would drop those events, so the activity passed in (which may be null when a fragment
 * is already detached) does not pick the bus.
 * <p>
 * This bus is not {@link EventBus#getDefault()}: some fragments (FxpertListFragment) register with
 * both, and registering one subscriber twice on the same bus throws. Events posted on the
 * default bus (IMManager) reach only the subscribers of the default bus.
 */
public class EventBusActivityScope {

    private static volatile EventBus sBus;

    private EventBusActivityScope() {
    }

    public static EventBus getDefault(Activity activity) {
        if (sBus == null) {
            synchronized (EventBusActivityScope.class) {
                if (sBus == null) {
                    sBus = EventBus.builder().build();
                }
            }
        }
        return sBus;
    }
}
