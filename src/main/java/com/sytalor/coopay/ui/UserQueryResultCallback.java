/*
 * Applies the reply to a user lookup: a transport failure gives a toast; otherwise the parsed
 * operationDeliver JSON fills in the single matching user, shows a list of candidates, reports no
 * match, or shows the server's error.
 */
package com.sytalor.coopay.ui;

import android.widget.Toast;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.response.QueryUserIDResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;

public class UserQueryResultCallback implements ResultCallback {

	public UserQueryResultCallback(DemandActivity a) {
		activity = a;
	}

	final DemandActivity activity;

	@Override
	public void onResult(ProcessResult result) {
		if (result == null || result.getStatus() != 0) {
			ToastUtils.showToast(activity, activity.getString(R.string.result_hint_failed_press), Toast.LENGTH_LONG);
			return;
		}

		String jsonDeliver = (String) result.getReturnObject("operationDeliver");

		QueryUserIDResponse response = new QueryUserIDResponse(jsonDeliver);
		if(response.getStatus() == 0)
		{
			// A fill-in needs both count 1 and result 1; count 1 with any other result, or any
			// count above 1, goes to the candidate list.
			if(response.getCount() == 1 && response.getResult() == 1)
			{
				// 找到唯一用户，填入账号和昵称等信息
				UserIDItem foundUser = response.getUserIDList().getItems().get(0);
				// Phone number, display name and the fields set by fillFromUserItem all come from
				// the only list item.
				activity.setPhoneNumber(foundUser.getPhoneNumber());
				activity.userNameView.setText(foundUser.getUserName());
				activity.fillFromUserItem(foundUser);
				return;
			}
			else
			{
				if(response.getCount() > 0)
				{
					// 多个匹配，显示用户列表
					activity.showUserList(response.getUserIDList());
					return;
				}
				else
				{
					// 没有匹配用户
					ToastUtils.showToast(activity, activity.getString(R.string.no_matched_person), Toast.LENGTH_SHORT);
					return;
				}
			}
		}
		else
		{
			// 操作错误
			if(response.getInfoString() != null && !response.getInfoString().isEmpty())
			{
				ToastUtils.showToast(activity, response.getInfoString(), Toast.LENGTH_LONG);
			}
			else
			{
				// With no info text, the status code is resolved by resolveErrorMessage, e.g.
				// status 5 as "5".
				ToastUtils.showToast(activity, activity.resolveErrorMessage(Integer.toString(response.getStatus())), Toast.LENGTH_LONG);
			}
			return;
		}
	}

}
