/*
 * A screen for sending a bonus to another account. It collects the recipient's country code, phone
 * number and name, plus the bonus, the settlement amount and a six-digit payment password. The
 * recipient can be typed, autocompleted from the local contacts table, scanned as a QR result,
 * returned by the shake or contact-picker activities, or entered through a custom popup keypad. A
 * non-zero bonus starts a BonusPriceTask. The submit button validates the input, asks for
 * confirmation, and then runs BonusForOtherTask. Each background task lives in a field, and a new
 * one cancels the previous one; onProgressCancelled cancels them all.
 */
package com.sytalor.coopay.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.LocaleUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.domain.ContactBean;
import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.UserIDList;
import com.sytalor.coopay.net.request.BonusForOtherTask;
import com.sytalor.coopay.net.request.UserNameQueryTask;
import com.sytalor.coopay.net.request.LocationReportTask;
import com.sytalor.coopay.net.request.BonusPriceTask;
import com.sytalor.coopay.ui.SelectCountryCodeActivity;
import com.sytalor.coopay.ui.ShakeActivity;
import com.sytalor.coopay.ui.base.BaseFragment;
import com.sytalor.util.AmountInputFilter;
import com.sytalor.util.ToastUtils;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.AccountAutoCompleteAdapter;
import com.sytalor.widget.CountryCodeBinder;
import com.sytalor.widget.MarqueeButton;
import com.sytalor.widget.PhoneNumCompleteTextView;
import com.sytalor.widget.SelectCountryCodeView;
import com.sytalor.widget.UserInfoLinearLayout;
import com.sytalor.widget.adapter.UserIdAdapter;
import com.zbar.lib.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.List;

public class BonusOtherFragment extends BaseFragment implements LocationListener, View.OnClickListener{
	/**
	 * Holds -1 until the first GPS fix is recorded by onLocationChanged.
	 */
	private long lastGetLocationTime = -1l;
	/*自定义键盘按钮*/
	protected Button keyBtn0,keyBtn1,keyBtn2,keyBtn3,keyBtn4,keyBtn5,keyBtn6,keyBtn7,keyBtn8,keyBtn9,keyBtnDel,keyBtnStar,keyBtnHash,keyBtnSend,keyBtnHide;
	/**
	 * Built once by initKeyboard and shown or dismissed by showKeyboard and hideKeyboard; several
	 * lifecycle callbacks check isShowing so the popup is closed before the view goes away.
	 */
	protected PopupWindow keyboardWin;
	protected PhoneNumCompleteTextView phoneNumEdit = null;
	protected String queriedNumber = null;
	/*收款人账户名*/protected EditText userNameEdit = null;
	Button btnOk = null;
	EditText etBonus,etSettlementAmount,etPassword;
	/*国家代码输入框*/EditText countryCodeEdit = null;
	/*查询收款人信息任务*/protected UserNameQueryTask queryUserTask = null;
	/*监听本地国家电话代码改变*/protected TextWatcher countryCodeWatcher = null;
	UserInfoLinearLayout userInfoLayout;
	/*获取最后一次国家代码*/protected CountryCodeBinder countryCodeHelper = null;
	/*摇一摇、扫一扫、键盘按钮*/protected MarqueeButton btnShake = null,btnScan = null,btnPress = null;
	/*键盘监听数字*/protected BonusOtherKeyboardListener keyboardListener = null;
	protected LocationReportTask locationReportTask = null;
	/*原始收款人账户名*/String fullUserName = null;
	AlertDialog userListDialog = null;
	BonusPriceTask bonusRateTask = null;
	/**
	 * Reset to null whenever a new pricing lookup starts, when a picked user brings an amount, and
	 * in clearInputs; fillFromUserItem starts a lookup only while it is null.
	 */
	String pricedBonus = null;
	BonusForOtherTask accountBindTask = null;
	CursorAdapter contactsAdapter = null;
	BonusOtherBonusWatcher amountWatcher = null;
	LocationManager locationManager;
    Handler locationCheckHandler;
    
	/**
	 * Only GPS fixes count, and a fix is recorded only when it is more than 1000 ms newer than the
	 * last recorded one; for example, fixes at 5000 and 5600 keep 5000, and one at 6200 replaces
	 * it.
	 */
	public void onLocationChanged(Location location) {
    	if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
    		if ((lastGetLocationTime == -1) || (location.getTime() - lastGetLocationTime > 1000)) {
    			lastGetLocationTime = location.getTime();
			}
    	}
    }

	public void onProviderDisabled(String arg0) {
		
	}
	/**
	 * Re-requests GPS updates every 1000 ms with no minimum distance, the same rate onResume uses.
	 */
	public void onProviderEnabled(String provider) {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
	}
	/**
	 * Each provider status is ignored; the cases only break.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			break;
		case LocationProvider.AVAILABLE:
			break;
		}
	}
	/**
	 *  处理摇一摇选中的收款用户
	 */
	private void onPickedUser(Intent data) {
		// The name and phone are cleared before reading the extra, so a result without a "data"
		// item leaves the recipient fields empty rather than stale.
		setUserName("", true);
		 phoneNumEdit.setText("");
		UserIDItem item = data.getParcelableExtra("data");
		if (item != null) {
			setPhoneNumber(item.getPhoneNumber());
			setUserName(item.getUserName(),true);
			fillFromUserItem(item);
		}
		 
		 // The pick may come while the user list dialog is open, so the dialog is closed here as
		 // well.
		 if (userListDialog != null && userListDialog.isShowing()) {
				userListDialog.dismiss();
			}
	  }
	  
     void fillFromUserItem(UserIDItem item) {
	    // A picked user that carries an amount replaces the bonus; the old settlement amount and
	    // price are cleared so they cannot pair with the new bonus.
	    if (item.getAmount() != null && !item.getAmount().isEmpty()) {
	    	pricedBonus = null;
	    	etSettlementAmount.setText("");
	    	etBonus.setText(item.getAmount());
	    	
	     }  
	    // Focus moves to the first field still missing: the bonus if empty, otherwise the
	    // password, with its cursor placed at the end.
	    if (etBonus.getText().toString().isEmpty()) {
	    	etBonus.requestFocus();
	    }else {
	    	Editable etable = etPassword.getText();
	    	Selection.setSelection(etable, etable.length());
	    	etPassword.requestFocus();
		}
	    
	    // The lookup runs only when a bonus is present and pricedBonus is still null.
	    if (pricedBonus == null &&  !etBonus.getText().toString().isEmpty()) {
			/*根据分红金额查询*/
	    	checkAmount();
		}
	}
	/**
	  * 扫描结果后将收款人手机号及使用者填充
	  */
	  private void onScanResult(Intent data) {
          // The scan result is the "result" string. Its first line is the phone number and an
          // optional second line is the user name.
          Bundle bundle = data.getExtras();
          if (bundle != null) {
             String qrstr = bundle.getString("result");
             // Lines are split on CRLF, so "12345\r\nname" yields the number "12345" and the name
             // "name".
             String[] qrcode = qrstr.split("\r\n");
             if (qrcode != null) {
            	 // A first line that StringUtils.isMatch rejects shows a toast and stops, leaving
            	 // the current recipient untouched.
            	 if (!StringUtils.isMatch(qrcode[0])) {
 					ToastUtils.show(getActivity(), getString(R.string.unlegitimacy_number), 1);
 					return;
            	 }
                 if(qrcode.length > 1){
                	 setPhoneNumber(qrcode[0]);
                	 setUserName(qrcode[1], true);
                 }else {
                	  setPhoneNumber(qrcode[0]);
                	  setUserName("", true);
				}
                // The country code that setPhoneNumber may have written is stored by the helper,
                // so it is restored the next time the view is created.
                countryCodeHelper.saveCode();
            }
          // Focus goes to the settlement amount if it is still empty, otherwise to the password.
          if (etSettlementAmount.getText().toString().isEmpty()) {
				etSettlementAmount.requestFocus();
			}else {
				etPassword.requestFocus();
			}
        }
	  }
	/**
	 * 校验输入的分红金额大于0后查询
	 */
	final void checkAmount() {
       // Subtracting 1e-7 rejects anything below 1e-7: "0" and "0.00" show the toast, while "0.01"
       // passes. Text that does not parse as a float, such as a lone ".", is an invalid amount.
       float bonus;
       try {
           bonus = Float.parseFloat(etBonus.getText().toString());
       } catch (NumberFormatException e) {
           ToastUtils.show(getActivity(), getString(R.string.pay_amount_formate_error), 1);
           return;
       }
       if (bonus - 1e-7 < 0.00) {
	       ToastUtils.show(getActivity(), getString(R.string.pay_bonus_more_than_zero), 1);
	       return;
	    }else {
		  if(true == checkNetworkAvailable()){
			  pricedBonus = null;
			  // A pricing lookup still running is cancelled so only the newest bonus value is
			  // priced.
			  if (bonusRateTask != null) {
  				bonusRateTask.cancel(true);
  			  }
  			// The callback is given the bonus text at the time of the request, alongside the task
  			// that sends the same text.
  			bonusRateTask = new BonusPriceTask(BonusOtherFragment.this, new BonusRateQueryCallback(BonusOtherFragment.this, etBonus.getText().toString()));
  			bonusRateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, etBonus.getText().toString(), 0L);
		  }
	   }
	}
	/**
	 * 确认提交时提交数据
	 */
	final void submitPayment() {
		 // Does nothing without a network. The recipient is sent as the country code joined
		 // directly to the phone number, followed by the user name (full form from
		 // getUserNameValue), bonus, settlement amount and password, then three fixed byte
		 // arguments.
		 if (true == checkNetworkAvailable()) {
				if (accountBindTask != null) {
					accountBindTask.cancel(true);
				}
				accountBindTask = new BonusForOtherTask(this, new BonusOtherSubmitCallback(BonusOtherFragment.this));
				accountBindTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userInfoLayout.getCountryCode()+userInfoLayout.getPhoneNumber() , getUserNameValue(),etBonus.getText().toString(), etSettlementAmount.getText().toString(), etPassword.getText().toString(), (byte)0, (byte)5,(byte)1);   
			 }
	 }
	/**
	 * 显示自定义屏幕键盘
	 */
	private void showKeyboard() {
		// Entering keypad mode seeds the phone field with "#" and disables the country code, name,
		// password and OK button until hideKeyboard re-enables them.
		countryCodeEdit.setEnabled(false);
		phoneNumEdit.setText("#");
        userNameEdit.setText("");
        Editable etable = phoneNumEdit.getText();
		Selection.setSelection(etable, etable.length());
		setUserName("", true);
        userNameEdit.setEnabled(false);
        etPassword.setEnabled(false);
        btnOk.setEnabled(false);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(phoneNumEdit.getWindowToken(), 0); //强制隐藏键盘  
        // On API 10 and below the field gets TYPE_NULL so no system keyboard appears. Newer
        // versions keep a typed input and suppress the soft keyboard through the window mode and
        // reflection instead.
        if (Build.VERSION.SDK_INT <= 10) {
			phoneNumEdit.setInputType(InputType.TYPE_NULL);
		}else {
			phoneNumEdit.setInputType(8192);
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Class<EditText> cls = EditText.class;
			Method setSoftInputShownOnFocus;
			// Both method names are tried, each in its own try, because either one may be missing
			// on a given platform version. A missing method is ignored rather than crashing.
			try {
				setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
			    setSoftInputShownOnFocus.setAccessible(true);
			    setSoftInputShownOnFocus.invoke(phoneNumEdit, false);
			} catch (Exception ignored) {
			}
			try {
				setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(phoneNumEdit, false);
			} catch (Exception ignored) {
			}
		}
        // The popup is anchored to the bottom right of the window that holds the phone field.
        keyboardWin.showAtLocation(phoneNumEdit, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        keyboardWin.update();
        phoneNumEdit.requestFocus();
        // The filter is set after the "#" is written, so it caps later input at two characters:
        // the "#" plus one key.
        InputFilter keyBoardLengthFilter = new LengthFilter(2);
        phoneNumEdit.setFilters(new InputFilter[] {keyBoardLengthFilter});
	}
	
	/**
	 * Clears the editable fields and the cached price, queried number and full name, so a later
	 * masked-name swap cannot reuse the previous recipient.
	 */
	final void clearInputs() {
		phoneNumEdit.setText("");
		userNameEdit.setText("");
	    etSettlementAmount.setText("");
	    etPassword.setText("");
		etBonus.setText("");
	    pricedBonus = null;
	    queriedNumber = null;
	    fullUserName = null;
	}
	 /**
	  * 初始化自定义键盘布局
	  */
	  public void initKeyboard(LayoutInflater inflater) {
		  View keyboardView = inflater.inflate(R.layout.keyboard, null);
			keyboardListener = new BonusOtherKeyboardListener(this);
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			int keyboardHeight = (int)getResources().getDimension(R.dimen.keyboard_height);
			// The popup spans the display width and is five keyboard_height rows tall; for
			// example, 48 px rows give 240 px. Passing false for focusable keeps focus and the
			// cursor in the phone field.
			keyboardWin = new PopupWindow(keyboardView,display.getWidth(),keyboardHeight*5,false);
			keyboardWin.setAnimationStyle(R.style.PopupAnimation);
			keyBtn0 = (Button)keyboardView.findViewById(R.id.keyboard_btn0);
			keyBtn1 = (Button)keyboardView.findViewById(R.id.keyboard_btn1);
			keyBtn2 = (Button)keyboardView.findViewById(R.id.keyboard_btn2);
			keyBtn3 = (Button)keyboardView.findViewById(R.id.keyboard_btn3);
			keyBtn4 = (Button)keyboardView.findViewById(R.id.keyboard_btn4);
			keyBtn5 = (Button)keyboardView.findViewById(R.id.keyboard_btn5);
			keyBtn6 = (Button)keyboardView.findViewById(R.id.keyboard_btn6);
			keyBtn7 = (Button)keyboardView.findViewById(R.id.keyboard_btn7);
			keyBtn8 = (Button)keyboardView.findViewById(R.id.keyboard_btn8);
			keyBtn9 = (Button)keyboardView.findViewById(R.id.keyboard_btn9);
			keyBtnDel = (Button)keyboardView.findViewById(R.id.keyboard_btn_del);
			keyBtnStar = (Button)keyboardView.findViewById(R.id.keyboard_btn_xinghao);
			keyBtnHash = (Button)keyboardView.findViewById(R.id.keyboard_btn_jinghao);
			keyBtnSend = (Button)keyboardView.findViewById(R.id.keyboard_btn_send);
			keyBtnHide = (Button)keyboardView.findViewById(R.id.keyboard_btn_hide);
			// All fifteen keys share one listener, which tells them apart itself.
			keyBtn0.setOnClickListener(keyboardListener);
			keyBtn1.setOnClickListener(keyboardListener);
			keyBtn2.setOnClickListener(keyboardListener);
			keyBtn3.setOnClickListener(keyboardListener);
			keyBtn4.setOnClickListener(keyboardListener);
			keyBtn5.setOnClickListener(keyboardListener);
			keyBtn6.setOnClickListener(keyboardListener);
			keyBtn7.setOnClickListener(keyboardListener);
			keyBtn8.setOnClickListener(keyboardListener);
			keyBtn9.setOnClickListener(keyboardListener);
			keyBtnHash.setOnClickListener(keyboardListener);
			keyBtnStar.setOnClickListener(keyboardListener);
			keyBtnHide.setOnClickListener(keyboardListener);
			keyBtnDel.setOnClickListener(keyboardListener);
			keyBtnSend.setOnClickListener(keyboardListener);
	  }
	  /**
	   * 显示用户列表
	   * @param list
	   */
	  public void showUserList(UserIDList list) {
			LayoutInflater factory = LayoutInflater.from(getActivity());
			View view = factory.inflate(R.layout.user_info_list, null);
			ListView lv = (ListView) view.findViewById(R.id.list);
			// Each call builds a new dialog and stores it in userListDialog, which onPickedUser
			// dismisses after a choice.
			UserIdAdapter adapter = new UserIdAdapter(getActivity(), list.getItems());
			//设置Item的监听事件
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new BonusOtherUserItemClickListener(BonusOtherFragment.this, list));
			userListDialog = new AlertDialog.Builder(getActivity()).create();
			userListDialog.setCanceledOnTouchOutside(false);
			userListDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);  //设置位置
			userListDialog.getWindow().setWindowAnimations(R.style.AnimZoom);  //添加动画
			userListDialog.show();
			// The content view is set after show because the dialog's window content is set up on
			// show.
			userListDialog.setContentView(view);
	  }
	  /**
	   * 根据输入的国家代码读取国家图标及国家名称 
	   * @param strCode
	   * @param userInfor
	   * @param codeEdit
	   * @param engName
	   */
	 public void updateCountryFlag(String strCode, UserInfoLinearLayout userInfor, EditText codeEdit,String engName) {
		SelectCountryCodeView selectCtyCodeView = userInfor.getSelectCountryCodeView();
		boolean isFound = false;
		// An empty or null code shows the no-flag image and the invalid-code hint without
		// querying.
		if((strCode == null) || strCode.isEmpty()){
        	selectCtyCodeView.setImageViewResource(R.drawable.no_flags);
    		selectCtyCodeView.setText(getString(R.string.hint_invalid_country_code));
		}else {
		 // Several countries can share one dialing code, so every row with the code is fetched in
		 // localized Chinese sort-key order.
		 String sql = "select id as _id,chinese_name,english_name,khmer_name,espana_name,russian_name,country_code,sort_key_chs,sort_key_eng from t_country where country_code = ? order by sort_key_chs COLLATE LOCALIZED asc";
		 Cursor cursor = ContactsDatabase.getInstance().query(sql, new String[] {strCode}); 
		 if((strCode != null) && (!strCode.isEmpty())){
			 if (cursor != null) {
		    	 while (cursor.moveToNext()) {
		    		 String strItemCode = cursor.getString(cursor.getColumnIndex("english_name"));
		    		 // When engName is given, rows whose english_name does not equal it (ignoring
		    		 // case) are skipped. Without it, the first row in sort order wins.
		    		 if(engName != null && !engName.isEmpty() && (engName == null || engName.isEmpty()||!engName.equalsIgnoreCase(strItemCode.trim().toLowerCase()))){
		    			 continue;
		    		 }
		    		 // 国旗图片资源名: 英文国家名_国家代码
		    		 String name = strItemCode.trim().toLowerCase().replace(" ", "_").replace("-", "_").replace(".","") + "_" + strCode;
		    		 int id = CooBillApplication.getInstance().getResources().getIdentifier(name, "drawable", CooBillApplication.getInstance().getPackageName());
		    		 selectCtyCodeView.setImageViewResource(id);
		    		 if (id != 0) {
		    			 selectCtyCodeView.setImageViewResource(id);
					}else {
						selectCtyCodeView.setImageViewDrawable(null);
					}
		    		 // Keeps the cursor at the end of the code field after the flag update.
		    		 Editable ea = codeEdit.getText();
    		         Selection.setSelection(ea,ea.length());
		    		 // Language id 0 shows chinese_name, 2 khmer_name, 3 espana_name and 4
		    		 // russian_name; any other id falls back to english_name.
		    		 if (LocaleUtils.getLanguageId() == 0) {
		    			 selectCtyCodeView.setText(cursor.getString(cursor.getColumnIndex("chinese_name")));
		    		 }else if (LocaleUtils.getLanguageId() == 2) {
		    			 selectCtyCodeView.setText(cursor.getString(cursor.getColumnIndex("khmer_name")));
		    		 }else if (LocaleUtils.getLanguageId() == 3) {
		    			 selectCtyCodeView.setText(cursor.getString(cursor.getColumnIndex("espana_name")));
					 }else if (LocaleUtils.getLanguageId() == 4) {
		    			 selectCtyCodeView.setText(cursor.getString(cursor.getColumnIndex("russian_name")));
					 }else {
						 selectCtyCodeView.setText(cursor.getString(cursor.getColumnIndex("english_name")));
					 }
		    		 isFound = true;
		    		 break;
		         }
			 }
			 // No matching row, including a name filter that matched nothing, shows the same
			 // no-flag state as an empty code.
			 if(isFound == false){
		    	 selectCtyCodeView.setImageViewResource(R.drawable.no_flags);
		    	 selectCtyCodeView.setText(getString(R.string.hint_invalid_country_code));
			 }
			// The cursor is closed after the loop, whether or not a row matched.
			if (cursor != null) {
				cursor.close();
			}
		 }
      }
 	}
	 /**
	  * 设置用户名
	  * @param userName   用户名
	  * @param isCharsNo  是否对用户名做处理后显示
	  */
	 public void setUserName(String userName,boolean isCharsNo) {
		// The full name is kept in fullUserName even when a trimmed form is displayed, so
		// getUserNameValue can send it back.
		fullUserName = userName;
		if (isCharsNo) {
			// Only the displayed text goes through removeTrailingDigits; fullUserName keeps the
			// input as given.
			userInfoLayout.getUserNameView().setText(StringUtils.removeTrailingDigits(userName));
		}else {
			userInfoLayout.getUserNameView().setText(userName);
		}
	  }
	 /**
	  * 填充收款人手机号
	  * @param number
	  */
	 public void setPhoneNumber(String number) {
 		// If a known country prefix is found at the start of the number with separators stripped,
 		// it goes to the country code field and the rest to the phone field. Otherwise the number
 		// is shown unchanged and the country code is left as it was.
 		String newNo = StringUtils.findMatchingPrefix(StringUtils.stripSeparators(number)); // 识别国家代码前缀
 		if (newNo != null) {
 			countryCodeEdit.setText(newNo);
 			userInfoLayout.getPhoneNumView().setText(StringUtils.stripSeparators(number).substring(newNo.length()));
		 }else {
			 userInfoLayout.getPhoneNumView().setText(number);
		}
	 }
	 /**
	  * 键盘显示时先隐藏键盘，否则取消所有查询任务
	  */
	 @Override
	public boolean isProgressCancelable() {
		// While the keypad is showing, a cancel only closes it and reports cancelable, leaving the
		// tasks running. Otherwise every task is cancelled before the base class decides.
		if (keyboardWin != null && keyboardWin.isShowing()) {
			hideKeyboard();
			return true;
		}else {
			onProgressCancelled();
		}
		return super.isProgressCancelable();
	 }
	 
	 @Override
	public void onProgressCancelled() {
		// Cancels all four task kinds; each field is checked for null because any of them may
		// never have started.
		if (accountBindTask != null) {
     		accountBindTask.cancel(true);
        }
		if (bonusRateTask != null) {
      		bonusRateTask.cancel(true);
         }
		if (queryUserTask != null) {
            queryUserTask.cancel(true);
         }
		if (locationReportTask != null) {
			locationReportTask.cancel(true);
		}
	}
	 	/*根据手机号查询收款人信息*/
	    public void queryPhoneNumber() {
		    if(true == checkNetworkAvailable()){
		    	if (queryUserTask != null) {
				    queryUserTask.cancel(true);
			      }
	     	    queryUserTask = new UserNameQueryTask(BonusOtherFragment.this, new BonusOtherUserNameCallback(BonusOtherFragment.this));
	     	    // The lookup key is "00", then the country code, then the phone number, each with
	     	    // separators stripped. A lookup already running is cancelled first.
	     	    queryUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,  "00"+StringUtils.stripSeparators(countryCodeEdit.getText().toString())+StringUtils.stripSeparators(phoneNumEdit.getText().toString()), (byte)0, 0L); 	
		    }
	   }
	    /**
	     * 隐藏键盘
	     */
	    public void hideKeyboard() {
	    	// Restores the state showKeyboard changed: the fields are re-enabled, the phone and
	    	// name text cleared, and the soft keyboard allowed again on focus.
	    	countryCodeEdit.setEnabled(true);
	    	phoneNumEdit.setText("");
		    userNameEdit.setText("");
		    userNameEdit.setEnabled(true);
		    etPassword.setEnabled(true);
			btnOk.setEnabled(true);
		    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
	        imm.hideSoftInputFromWindow(phoneNumEdit.getWindowToken(), 0); //强制隐藏键盘  
	        if (Build.VERSION.SDK_INT <= 10) {
				phoneNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			}else {
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				// The same two reflective setters as in showKeyboard, now passed true; failures
				// are ignored.
				try {
					setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				    setSoftInputShownOnFocus.setAccessible(true);
				    setSoftInputShownOnFocus.invoke(phoneNumEdit, true);
				} catch (Exception ignored) {
				}
				try {
					setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
					setSoftInputShownOnFocus.setAccessible(true);
					setSoftInputShownOnFocus.invoke(phoneNumEdit, true);
				} catch (Exception ignored) {
				}
			}
	        if (keyboardWin != null) {
	        	keyboardWin.dismiss();
			}
          // The two-character keypad limit is lifted to 16 and the field returns to numeric input.
          InputFilter keyBoardLengthFilter = new LengthFilter(16);
  	      phoneNumEdit.setFilters(new InputFilter[] {keyBoardLengthFilter});
  	      phoneNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	    }
	 /**
	  * 从用户名组件获取收款用户名
	  * @return
	  */
      public String getUserNameValue(){
    	     String userName = userInfoLayout.getUserNameView().getText().toString();
    		 // An empty name becomes null, which validateInput and submitPayment treat as no name.
    		 if (userName == null || userName.isEmpty()) {
    			 userName = null;
    		 }else {
    			if (userName.length() >= 3) {
    				// The masked name shown on screen is swapped back for the full stored name.
    				// This happens only when the shown text equals fullUserName after
    				// removeTrailingDigits and has a '*' just before its last character
    				// (three-character names). For example, "a*b" reads index 1 as "*".
    				if (userName.length() == 3 && fullUserName != null && StringUtils.removeTrailingDigits(fullUserName).equals(userName) && userName.subSequence(userName.length()-2,userName.length()-1).equals("*")) {
    					userName = fullUserName;
    				}else if (fullUserName != null && StringUtils.removeTrailingDigits(fullUserName).equals(userName) && userName.subSequence(userName.length()-3,userName.length()-1).equals("**")) {
    					userName = fullUserName;
    				}
    			}
		     }
    		 return userName;
      }
	   /**
	    * 验证输入
	    */
      public boolean validateInput() {
    	  /**
	       * 1. 国家代码是否为空 2. 收款人手机号是否为空，合法 3. 收款人账户名长度 4. 结算金额、支付密码是否为空
	       * 5. 支付密码是否为6位 6. 结算金额是否大于0且格式正确
	      */
	     try {
			// The checks run in order and stop at the first failure, each with its own toast:
			// country code, phone, name length, amount, password, then amount format.
			if (StringUtils.stripSeparators(countryCodeEdit.getText().toString()).isEmpty()) {
				ToastUtils.show(getActivity(), getString(R.string.hint_for_select_countrycode), 1);
				return false;
			}
	    	 String phoneNum = userInfoLayout.getPhoneNumber();
	    	 String userName = getUserNameValue();
	    	 String settlementAmount = etSettlementAmount.getText().toString();
	    	 String password = etPassword.getText().toString();
	    	 if (phoneNum.isEmpty()) {
		 			ToastUtils.show(getActivity(), getString(R.string.phone_number_empty), 1);
		 			return false;
		 	     }else if (!phoneNum.matches("[0-9]{1,}")) {
		 			ToastUtils.show(getActivity(), getString(R.string.phone_number_invalid), 1);
		 			return false;
		 		 }
	 	     // The name limit counts GB2312 bytes, where a Chinese character takes two bytes and
	 	     // ASCII takes one: nine Chinese characters (18 bytes) pass and ten (20 bytes) are
	 	     // refused.
	 	     if (userName != null && (userName.getBytes("GB2312").length) > 18) {
				 ToastUtils.show(getActivity(), getString(R.string.user_name_too_long), 1);
				 return false;
		 	 }
			// With no settlement amount but a bonus present, pricing is started and validation
			// fails; the user submits again once the settlement amount has been filled.
			if (settlementAmount.isEmpty()) {
				 if (etBonus.getText().toString().isEmpty()) {
					ToastUtils.show(getActivity(), getString(R.string.pay_amount_empty), 1);
					return false;
				}else {
					checkAmount();
					return false;
				}
			}else if (password.isEmpty()) {
				ToastUtils.show(getActivity(), getString(R.string.transaction_password_empty), 1);
				return false;
			}else if (password.length() != 6) {
				ToastUtils.show(getActivity(), getString(R.string.password_length_wrong), 1);
				return false;
			}else if (Float.parseFloat(settlementAmount) - 1e-7 < 0.00) {
					ToastUtils.show(getActivity(), getString(R.string.pay_amount_more_than_zero), 1);
					return false;
			}else {
				// At most two decimal places, with digits before the point: "1.23" passes, while
				// "1.234" and ".5" are refused. "5." splits to one part and passes.
				String[] amounts =settlementAmount.split("\\.");
				if (amounts.length > 1 ) {
						/*数字格式不对*/
					if (amounts[1].length() > 2 || amounts[0].isEmpty()) {
						ToastUtils.show(getActivity(), getString(R.string.pay_amount_formate_error), 1);
						return false;
					}
				}
			}
	    } catch (NumberFormatException e) { 
	 		e.printStackTrace();
	 		// an amount that does not parse, such as a lone ".", is invalid
	 		ToastUtils.show(getActivity(), getString(R.string.pay_amount_formate_error), 1);
	 		return false;
	 	 }catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Resources.NotFoundException e) {
	 		e.printStackTrace();
	 	}
			return true;
			}
    @Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Request 1 is the country picker. The watcher is detached while the code is written so
		// the explicit updateCountryFlag call, which also gets the English name, sets the flag for
		// the exact country chosen.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			countryCodeEdit.removeTextChangedListener(countryCodeWatcher);
			final String code = data.getStringExtra("countryCode");
			final String engName = data.getStringExtra("countryEngName");
			userInfoLayout.getCountryCodeView().setText(code);
			updateCountryFlag(code, userInfoLayout,userInfoLayout.getCountryCodeView(),engName);
			countryCodeHelper.saveCode();
			countryCodeEdit.addTextChangedListener(countryCodeWatcher);
		}else if (resultCode == Activity.RESULT_OK && requestCode == 4) {             // 扫一扫      		
			 onScanResult(data);
	    }else if (resultCode == Activity.RESULT_OK && requestCode == 5) {
	    	/*摇一摇结果数据回传*/
			this.onPickedUser(data);
		}else if(resultCode == Activity.RESULT_OK && requestCode == 6){
			// Request 6 returns a ContactBean; its number fills the recipient, the name is
			// cleared, and a fresh name lookup starts.
			ContactBean bean = data.getParcelableExtra("bean");
			setPhoneNumber(bean.getPhoneNum());
			Editable ea = phoneNumEdit.getText();
    		 Selection.setSelection(ea,ea.length());
			// The lookup still running is cancelled, so its late reply cannot name the wrong
			// contact, and the field is nulled for queryPhoneNumber's new task.
			if (queryUserTask != null)
				queryUserTask.cancel(true);
			queryUserTask = null;
			userNameEdit.setText("");
			queryPhoneNumber();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on the OK button and the three recipient-source buttons all land here.
		switch (v.getId()) {
		case R.id.btn_ok_BonusOther:
			if (true == validateInput()) {
				// The confirmation text shows the bonus, "+", the country code and phone, and the
				// displayed (possibly masked) name. Only the dialog's positive button goes on to
				// submit.
				String message = getResources().getString(R.string.buy_bonus_hint_message, etBonus.getText() ,"+"+StringUtils.stripSeparators(countryCodeEdit.getText().toString())+userInfoLayout.getPhoneNumber() , userInfoLayout.getUserNameView().getText().toString());
				AlertDialog.Builder builder = createAlertDialogBuilder();
				builder.setTitle(R.string.hint);
				builder.setMessage(message);
				builder.setPositiveButton(R.string.btn_ok, new BonusOtherConfirmClickListener(this));
				builder.setNegativeButton(R.string.btn_cancel, null);
				builder.show();
			}
			break;
		case R.id.btnShake:
			Intent intent = new Intent(getActivity(), ShakeActivity.class);
			// An empty bonus is passed as a null "JinE" extra rather than an empty string.
			String count = etBonus.getText().toString().isEmpty() ? null : etBonus.getText().toString();
			intent.putExtra("JinE",count);
			startActivityForResult(intent, 5);
			break;
		case R.id.btnScan:
			openActivityForResult(CaptureActivity.class, 4);
			break;
		case R.id.btnPress:				
			// Message 28 is queued 200 ms ahead on the location handler before the keypad opens.
			locationCheckHandler.sendEmptyMessageDelayed(28, 200L);
			showKeyboard();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Wires the views in an order later code relies on. The country helper and watcher exist
		// before the saved code is written, and the keypad and location manager are built before
		// any callback can use them.
		View rootView = inflater.inflate(R.layout.fm_bonusother_layout, null);
		 /**
	     *预充提交按钮
	     */
	    btnOk = (Button) rootView.findViewById(R.id.btn_ok_BonusOther);
	    btnOk.setOnClickListener(this);
	    /**
	     *输入收款人手机号和国家代码内容 
	     */
	    countryCodeEdit = (EditText)rootView.findViewById(R.id.countryCode);
	    userInfoLayout = (UserInfoLinearLayout)rootView.findViewById(R.id.userInfo_ll);
	    phoneNumEdit = userInfoLayout.getPhoneNumView();
	    userNameEdit = userInfoLayout.getUserNameView();
	    userNameEdit.setOnFocusChangeListener(new BonusOtherFocusListener(this));
	    userInfoLayout.getSelectCountryCodeView().setOnClickListener(new BonusOtherCountryClickListener(this));
	    countryCodeHelper = new CountryCodeBinder(CooBillApplication.getInstance().getApplicationContext(), countryCodeEdit);
	    countryCodeWatcher = new BonusOtherCountryCodeWatcher(this,userInfoLayout,countryCodeEdit); 
	    // The watcher is attached before the saved code is set, so it sees the restored code just
	    // like a typed one.
	    countryCodeEdit.addTextChangedListener(countryCodeWatcher);
	    countryCodeEdit.setText(countryCodeHelper.getCode());
	    etBonus = (EditText)rootView.findViewById(R.id.et_Bonus);
	    etSettlementAmount = (EditText)rootView.findViewById(R.id.et_SettlementAmount);
	    etPassword = (EditText)rootView.findViewById(R.id.et_password);
	     
	    /*===========================================计算分红=================================================*/
	    InputFilter editPayNumberLengthFilter = new LengthFilter(10);
	    etBonus.setFilters(new InputFilter[] { editPayNumberLengthFilter,new AmountInputFilter()});
	    etBonus.setOnFocusChangeListener(new BonusOtherFocusChangeListener(this));
	    etPassword.setOnEditorActionListener(new  BonusOtherEditorActionListener(this));
	    TextView txtdollar = (TextView)rootView.findViewById(R.id.dollarTxt);
	   /*按美元符号宽度设置结算金额输入框左边距*/
	    RelativeLayout.LayoutParams msg=(RelativeLayout.LayoutParams) txtdollar.getLayoutParams();
	    // The left padding is the dollar label's left margin plus its measured width plus 10 dp.
	    // For example, 8 px plus 20 px plus 20 px at density 2 gives 48 px; the compound
	    // assignment truncates the float to int.
	    int dolar_width = msg.leftMargin;
	    txtdollar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    dolar_width += txtdollar.getMeasuredWidth(); 
	    DisplayMetrics dm =  getResources().getDisplayMetrics();
	    dolar_width += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
	    etSettlementAmount.setPadding(dolar_width, etSettlementAmount.getPaddingTop(), etSettlementAmount.getPaddingRight(), etSettlementAmount.getPaddingBottom());
	    // The bonus watcher is attached after the filters, so it only sees text the filters
	    // allowed.
	    amountWatcher = new BonusOtherBonusWatcher(BonusOtherFragment.this);
	    etBonus.addTextChangedListener(amountWatcher);
	    /**
	     * 选择摇一摇、扫一扫、键盘按钮
	     */
	    btnShake = (MarqueeButton)rootView.findViewById(R.id.btnShake);
	    btnScan = (MarqueeButton)rootView.findViewById(R.id.btnScan);
	    btnPress = (MarqueeButton)rootView.findViewById(R.id.btnPress);
	    btnShake.setOnClickListener(this);
	    btnScan.setOnClickListener(this);
	    btnPress.setOnClickListener(this);
	    /*自定义键盘*/
	    initKeyboard(inflater);
	    /*联系人自动补全 */
	    Cursor cursor = ContactsDatabase.getInstance().query("select id as _id,alias,coopay_account from t_contacts", null);
		contactsAdapter = new AccountAutoCompleteAdapter(this.getActivity(), cursor, countryCodeEdit);
		phoneNumEdit.setAdapter(contactsAdapter);
		phoneNumEdit.setRightDrawableOnClicked(new ContactPickerAction(this));
		phoneNumEdit.setOnItemClickListener(new BonusOtherItemClickListener(this));
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
	    locationCheckHandler = new LocationCheckHandler(this);
	    return rootView;
	}
	
	 @Override
	 public void onDestroyView() {
			// Tears down in order: close the keypad, detach the country watcher, stop location
			// updates, save and release the country helper, drop the contacts cursor, and detach
			// the bonus watcher.
			if (keyboardWin != null && keyboardWin.isShowing()) {
				hideKeyboard();
			}
			if (countryCodeEdit != null) {
				countryCodeEdit.removeTextChangedListener(countryCodeWatcher);
				countryCodeWatcher = null;
			}
			if (locationManager != null) {
				locationManager.removeUpdates(this);
				locationManager = null;
			}
			if (countryCodeHelper != null) {
				countryCodeHelper.saveCode();
				countryCodeHelper.release();
			}
			if (contactsAdapter != null) {
				// CursorAdapter.changeCursor closes the previous cursor, which releases the query
				// opened in onCreateView.
				contactsAdapter.changeCursor(null);
			}
			if (etBonus != null) {
				 etBonus.removeTextChangedListener(amountWatcher);
				 amountWatcher = null;
			}
			super.onDestroyView();
		}
	 
	 @Override
	 public void onStart() {
		 // The network check is made each time the fragment starts; its result is not used here.
		 checkNetworkAvailable();
		 super.onStart();
	 }
		
	 @Override
	 public void onResume() {
		super.onResume();
		// Updates are requested from every enabled provider, but only when GPS is among them.
		// onPause removes them again.
		List<String> providers = locationManager.getProviders(true);
		if (!providers.isEmpty() && providers.contains(LocationManager.GPS_PROVIDER)) {
			for (String s : providers) {
				locationManager.requestLocationUpdates(s, 1000, 0, this, null);				
			}
		}
	 }	
		
	 @Override 
	 public void onPause() {
		 // The keypad is closed and the country code saved before pausing, so the popup does not
		 // outlive the visible screen.
		 if (keyboardWin != null && keyboardWin.isShowing()) {
			 hideKeyboard();
			}
		 if (countryCodeHelper != null) {
			countryCodeHelper.saveCode();
		 }
		 if (locationManager != null) {
		    	locationManager.removeUpdates(this);
		    }
		 super.onPause();
	 }
	 
	 @Override 
	 public void onStop() {
		 if (keyboardWin != null && keyboardWin.isShowing()) {
			hideKeyboard();
		 }
		 super.onStop();
	 }

	 /**
	  * Starts the country picker with request code 1, whose result onActivityResult handles.
	  */
	 public void toSelectCountryCode(){
	    	openActivityForResult(SelectCountryCodeActivity.class, 1);
	 }
	 /**
	  * 隐藏自定义键盘
	  */
	 @Override
	 public void onDetach() {
		 // Closes the keypad if it is still showing before the fragment detaches from its
		 // activity.
		 if (keyboardWin != null && keyboardWin.isShowing()) {
			 hideKeyboard();
			}
		 super.onDetach();
	 }
}
