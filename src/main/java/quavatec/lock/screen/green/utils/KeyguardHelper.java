package quavatec.lock.screen.green.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;

import rx.subjects.PublishSubject;

public class KeyguardHelper {

    private Context context = null;
    // keyguard helper instance
    private static KeyguardHelper instance;

    private KeyguardHelper(){
        this.context = null;
    }
    private KeyguardHelper(Context context){
        this.context = context;
    }

    /**
     * The first call fixes the context; passing null first leaves every context-based method
     * failing.
     */
    public static KeyguardHelper getInstance(Context context){
        if(instance == null){
            if(context != null)
                instance = new KeyguardHelper(context);
            else
                instance = new KeyguardHelper();
        }
        return instance;
    }

    /**
     * Check if the device keyguard is secured by a PIN, pattern or password.
     */
    public boolean isDeviceSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            return keyguardManager.isKeyguardSecure();
        }

        return false;
    }


    /**
     * Uses the passed context, which must be an Activity; the cast fails otherwise.
     */
    public boolean isKeyboardShown(Context context){

        boolean keyboardShown = false;

        final View content = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

        // A gap of more than 100 pixels between root and content height is taken as an open
        // keyboard. Both heights are those of the last layout pass, read at once.
        int heightDiff = content.getRootView().getHeight() - content.getHeight();

        if(heightDiff > 100){
            keyboardShown = true;
        }

        return keyboardShown;
    }



    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the system dimension by name; returns 0 when it is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }



    private PublishSubject<Boolean> subject;

    public PublishSubject<Boolean> getVisibilitySubject(){
        if (subject == null) {
            // Created lazily on first call and reused afterwards.
            subject = PublishSubject.create();
        }
        return subject;
    }

    /**
     * The subject as a read-only stream: PermissionActivity's grant (onNext(true)) reaches the
     * lock view service, which waits on it to show the lock.
     */
    public rx.Observable<Boolean> observeOverlayPermission(){
        return getVisibilitySubject().asObservable();
    }


}
