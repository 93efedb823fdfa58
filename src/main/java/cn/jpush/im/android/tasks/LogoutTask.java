/*
 * Sends a logout request for one user id. When the response passes handleErrorCode and has code
 * 200, it clears the stored current-user state.
 */
package cn.jpush.im.android.tasks;

import cn.jpush.android.util.q;
import cn.jpush.im.android.a;
import cn.jpush.im.android.b;
import cn.jpush.im.android.common.e;
import cn.jpush.im.android.common.resp.ResponseWrapper;
import cn.jpush.im.android.storage.d;
import cn.jpush.im.android.utils.j;

public class LogoutTask extends AbstractTask {

	public static final String USER_LOGOUT_URL = b.b + "/user/logout/"; 
	private String userId;
	
	public LogoutTask(String userId) {
		super(null, false);
		this.userId = userId;
	}

	@Override
	protected ResponseWrapper doExecute() {
		ResponseWrapper response = null;
		
		String reqCode = j.a(
				String.valueOf(a.d()), 
				a.g());

		try {
			response = mHttpClient.a(USER_LOGOUT_URL + userId, "", reqCode);
	
			new StringBuilder("Request success, response : ").append(response.b);
			q.b();
		} catch (cn.jpush.im.android.common.resp.b e) {
			response = e.a();
		} catch (cn.jpush.im.android.common.resp.a e) {
			response = null;
		}

		return response;
	}

	@Override
	protected void doPostExecute(ResponseWrapper result) {
		
		if (result != null) {
			q.c("AbstractTask", "get response : code = " + result.a
					+ " content = " + result.b);
			
			if (handleErrorCode(result)) {
				// Do nothing.
			} else {
				if (result.a == 200) {
					clearCurrentUser();
					a.e("");
					e.b();				
				} 
			}
		} 
	}
	
	public void clearCurrentUser() {
		// d.c receives a.d() as read before the three calls that follow it run.
		d.c(a.d());
		a.a(0L);
		a.b(null);
		a.c(null);
	}
}
