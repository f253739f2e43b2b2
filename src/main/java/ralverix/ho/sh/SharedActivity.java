/*
 * Bare activity that only runs the default Activity creation and sets no layout.
 */
package ralverix.ho.sh;

import android.app.Activity;
import android.os.Bundle;

public class SharedActivity extends Activity
{
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
	}
}
