package ralverix.ho.HoLibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.UUID;

public class Utils {
	
	
	// 같은 계열의 패키지에서 사용자 고유값(UQ)의 값을 읽어옴.
	private String getUqFromOthers(Activity activity){
		
		PackageManager pm = activity.getPackageManager();
		
		List<PackageInfo> apps = pm.getInstalledPackages(0);
		
		for (PackageInfo pi : apps) {
		    // Only packages with this prefix, a versionCode above 1, and a name differing from
		    // this app's are searched.
		    if(pi.packageName.startsWith("ralverix.ho.") && pi.versionCode > 1 && (activity.getPackageName() != pi.packageName) ) {
		        try {
					Context cx = activity.createPackageContext(pi.packageName, 0);

					SharedPreferences settings = cx.getSharedPreferences("HO2", Activity.MODE_PRIVATE);
					String uid = settings.getString("UQ", "");
					if(uid != "") return uid;
					
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
		    }
		}
		// If no sibling holds a value, a fresh random id is made.
		return UUID.randomUUID().toString();
	}
	
	// 사용자의 고유값을 반환한다.
	public String getUq(Activity activity){
		SharedPreferences settings = activity.getSharedPreferences("HO2", Activity.MODE_PRIVATE);
		String uid = settings.getString("UQ", "");

		// The id found or made is stored here, so later calls return the same value.
		if(uid == ""){
			uid = getUqFromOthers(activity);	// 사용자 아이디(UQ)가 없다면 현재는 그 값이 없지만.. 같은 회사의 다른 응용프로그램에 저장되어 있을 수도 있다. 그 경우 그 값을 읽어온다. 그 찾아서 존재 한다면 그 값으로 사용.
			
			SharedPreferences.Editor editor = settings.edit();		// 같은 계열의 프로그램중에 없다면 새로 정한다.
			editor.putString("UQ", uid);
			editor.commit();
		}
		
		return uid;
	}

}
