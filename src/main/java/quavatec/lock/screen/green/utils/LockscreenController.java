/*
 * A process-wide singleton that starts and stops the lock services through the context it was
 * first created with. The first getInstance call fixes that context, and later calls ignore their
 * argument. startLockscreen binds AppPrefs and then starts LockscreenService. stopLockscreen stops
 * the view service first, then the lock service.
 */
package quavatec.lock.screen.green.utils;

import android.content.Context;
import android.content.Intent;

import quavatec.lock.screen.green.serviceUtils.LockscreenService;
import quavatec.lock.screen.green.serviceUtils.NewLockscreenViewService;

public class LockscreenController {

    // lock screen controller instance
    private static LockscreenController instance;
    private Context context = null;
    private LockscreenController(){
        this.context = null;
    }
    private LockscreenController(Context context){
        this.context = context;
    }

    public static LockscreenController getInstance(Context context){
        if(instance == null){
            if(context != null)
                instance = new LockscreenController(context);
            else
                instance = new LockscreenController();
        }
        return instance;
    }

    public static final String EXTRA_LOCK = "ISLOCK";
    public static final String EXTRA_SOFT_KEY = "ISSOFTKEY";

    public void startLockscreen(){

        // AppPrefs is bound here so that its getters and setters find their file once the service
        // runs.
        AppPrefs.init(context);
        Intent lockIntent = new Intent(context, LockscreenService.class);
        context.startService(lockIntent);

    }


    public void stopLockscreen(){

        Intent viewServiceIntent = new Intent(context, NewLockscreenViewService.class);
        context.stopService(viewServiceIntent);

        Intent lockServiceIntent = new Intent(context, LockscreenService.class);
        context.stopService(lockServiceIntent);

    }

}
