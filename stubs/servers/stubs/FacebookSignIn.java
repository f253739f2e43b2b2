// Stand-in for the Facebook sign-in (a sign-in service that is not rebuilt here): it answers the
// sign-in an activity started for a result with a new access token, as the host brings a result
// to that activity's onActivityResult.
package stubs;

import android.app.Activity;
import android.content.Intent;

import com.heyzap.sdk.FacebookPrep;

import java.util.UUID;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

public class FacebookSignIn {

	// Returns the token given, or null when the activity started no sign-in.
	public static String answer(Activity activity) {
		ShadowActivity shadow = Shadows.shadowOf(activity);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		if (request == null || !FacebookPrep.SIGN_IN_ACTION.equals(request.intent.getAction())) {
			return null;
		}
		String token = "token-" + UUID.randomUUID();
		shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", token));
		return token;
	}
}
