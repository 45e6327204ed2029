/*
 * Client for the billing server's HTTP API: each method builds an https URL from the stored host
 * or a fixed fallback host, posts form fields or bytes through the shared session from
 * HttpServiceManager, and turns the reply into a result object. Passwords are sent RSA-encrypted
 * with a public key and random code from fetchRandCode; changePwd fetches that code itself, while
 * loginWithRandCode receives one from its caller. The host is kept in shared preferences, written
 * by saveDomainPath and read by getDomainPath and getBaseUrl. Many failures are reported to
 * CooBillApplication, which either requests a new login or schedules a ping, and the call ends
 * with a null or failed result.
 */
package com.sytalor.coopay.net.ip.client;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.sytalor.util.JsonUtils;
import com.sytalor.util.Logger;
import com.sytalor.format.StringUtils;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.exception.CoobillException;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.ip.domain.PhoneConfigResult;
import com.sytalor.coopay.net.ip.domain.RandCodeResult;
import com.sytalor.coopay.net.service.ApiService;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.HttpSession;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.coopay.net.utils.RSAUtils;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class IpServiceImpl implements ApiService {
	/**
	 * Alternative servers sent back by a login that returns result 99; it stays null until such a
	 * login and is replaced by each later one.
	 */
	private ArrayList		otherServerList	= null;
	/**
	 * Shared Jackson mapper used by logout and fetchRandCode; queryPhoneConfig creates its own
	 * local mapper.
	 */
	ObjectMapper			mapper			= null;
	public IpServiceImpl() {
		mapper = new ObjectMapper();
	}
	@Override
	public MqttLoginResult changePwd(String subsId, String pwd, String newPwd) {
		MqttLoginResult obj = null;
		// The random code comes from the current server.
		RandCodeResult randCode = fetchRandCode(getDomainPath());
		// Result 0 means the server handed out a usable key; a null result (the fetch failed) or
		// any other code goes to the else branch.
		if (randCode != null && randCode.getResult() == 0) {
			RSAPublicKey publicKey = RSAUtils.getRSAPublicKey(randCode.getModulus(), randCode.getExponent());
			// Each password is prefixed with the random code and an underscore before encryption,
			// e.g. code abc and password 1234 encrypt "abc_1234", which ties both values to this
			// one code.
			String passwordStr = RSAUtils.encryptString(publicKey, randCode.getRandomCode() + "_" + pwd);
			String passwordNewStr = RSAUtils.encryptString(publicKey, randCode.getRandomCode() + "_" + newPwd);
			try {
				String path = getBaseUrl() + "cooBillAccess!logInPasswordModify.do";
				HttpSession session = HttpServiceManager.getInstance().getSession();
				Map<String, String> params = new HashMap<String, String>();
				params.put("subsId", subsId);
				params.put("password", passwordStr);
				params.put("passwordNew", passwordNewStr);
				Logger.debug("changeLoginPwd path:" + path);
				String resultStr = session.postForm(path, params);
				if (resultStr == null || resultStr.isEmpty()) {
					// 请求失败
					return null;
				}
				Logger.debug("changeLoginPwd resultStr:" + resultStr);
				// Only the nested "result" object of the reply is mapped into MqttLoginResult.
				obj = JsonUtils.fromJson(JsonUtils.getNode(resultStr, "result").toString(), MqttLoginResult.class);
			} catch (CoobillException err) {
				// Only result 2 with "HTTPS ERROR:3" triggers a new login; every other
				// CoobillException schedules a ping instead.
				if (err.getResult() == 2 && err.getMsgInfo().equalsIgnoreCase("HTTPS ERROR:3")) {
					CooBillApplication.getInstance().requestLogin();
				} else {
					CooBillApplication.getInstance().schedulePing();
				}
				if (obj == null) {
					obj = new MqttLoginResult();
				}
				obj.setResult(MqttLoginResult.ChangeLogInPwdResult.FAILED.toInt());

			} catch (Exception err) {
				if (obj == null) {
					obj = new MqttLoginResult();
				}
				obj.setResult(MqttLoginResult.ChangeLogInPwdResult.FAILED.toInt());
				CooBillApplication.getInstance().schedulePing();
			} finally {
				// A return in finally replaces any return or exception from the try, so the caller
				// always gets obj, which is null after an empty reply.
				return obj;
			}

		} else {
			// With no usable random code, a ping is scheduled and FAILED is reported without
			// contacting the change endpoint.
			CooBillApplication.getInstance().schedulePing();
			obj = new MqttLoginResult();
			obj.setResult(MqttLoginResult.ChangeLogInPwdResult.FAILED.toInt());
		}
		return obj;
	}

	@Override
	public MqttLoginResult loginWithRandCode(String loginParams, String kind, String password, String loginDomain,
			RandCodeResult randCode) {
		String domainPath = String.format("https://%s/coobill_ip/", loginDomain);
		MqttLoginResult obj = null;
		try {
			String resultStr = "";
			Logger.info("userLogin >>  loginParams = " + loginParams + ", loginType = " + kind + "  , loginDomain = "
					+ loginDomain);
			HttpSession session = HttpServiceManager.getInstance().getSession();
			String path = domainPath + "cooBillAccess!loginCooBill_mqttNew.do";
			RSAPublicKey publicKey = RSAUtils.getRSAPublicKey(randCode.getModulus(), randCode.getExponent());
			String passwordStr = RSAUtils.encryptString(publicKey, password);
			Map<String, String> params = new HashMap<String, String>();
			params.put("kind", kind);
			params.put("authInfo", loginParams);
			params.put("password", passwordStr);
			params.put("randomCode", randCode.getRandomCode());
			// The device is identified by the Android secure ANDROID_ID.
			params.put("deviceId",
					Settings.Secure.getString(CooBillApplication.getInstance().getContentResolver(),
							Settings.Secure.ANDROID_ID));
			resultStr = session.postForm(path, params);
			Logger.debug("userLogin  resultStr = " + resultStr);
			obj = JsonUtils.fromJson(JsonUtils.getNode(resultStr, "result").toString(), MqttLoginResult.class);
			HttpServiceManager.getInstance().restoreSession();
			// Result 99 carries a list of other servers, kept for later use through
			// getOtherServerList.
			if (obj.getResult() == 99) {
				ArrayList list = JsonUtils.fromJson(JsonUtils.getNode(resultStr, "otherCooBillServerList").toString(),
						ArrayList.class);
				setOtherServerList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("LogIn Result Exception ");
			CooBillApplication.getInstance().schedulePing();
			// obj is non-null only if parsing succeeded, so a failure after that point, such as in
			// reading the server list, also overrides its result with -2.
			if (obj != null) {
				obj.setResult(-2);
			}
		} finally {
            // Ensures a non-null return: an exception before parsing leaves obj null, and here it
            // becomes a -2 result.
            if (obj == null) {
                obj = new MqttLoginResult();
                obj.setResult(-2);
            }
            return obj;
		}
	}

	@Override
	public MqttLoginResult logout() {
		String path = getBaseUrl() + "cooBillAccess!logoutCooBill.do";
		HttpSession session = HttpServiceManager.getInstance().getSession();
		MqttLoginResult obj = null;
		try {
			String resultStr = session.postForm(path, null);
			Logger.debug("userLogout resultStr = " + resultStr);
			HttpServiceManager.getInstance().clearSession();
			// Unlike changePwd and loginWithRandCode, this maps the whole reply rather than a
			// "result" node.
			obj = mapper.readValue(resultStr.toString(), new MqttLoginTypeRef(IpServiceImpl.this));
		} catch (Exception e) {
			CooBillApplication.getInstance().schedulePing();
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public RandCodeResult fetchRandCode(String domainPath) {
		RandCodeResult resultObj = null;
		try {
			String getRandCodePath = String.format("https://%s/coobill_ip/", domainPath);
			HttpSession session = HttpServiceManager.getInstance().getSession();
			String path = getRandCodePath + "cooBillAccess!getRandCode.do";
			String resultStr = session.postForm(path, null);
			Logger.debug("getRandCode resultStr = " + resultStr + " from : " + path);

			resultObj = mapper.readValue(resultStr, new RandCodeTypeRef(IpServiceImpl.this));

			Logger.debug("resultObj.getRandomCode()  = " + resultObj.getRandomCode());
		} catch (Exception e) {
			CooBillApplication.getInstance().schedulePing();
			e.printStackTrace();
		} finally {
			return resultObj;
		}
	}

	@Override
	public void saveDomainPath(String domainPath) {
		CooBillApplication.getInstance().getSharedPreferences("coobill_client", 0).edit()
				.putString("domainPath", domainPath).commit();
	}

	@Override
	public ProcessResult queryPhoneConfig(String telNo) {
		PhoneConfigResult resultObj = null;
		try {
			String path = getBaseUrl() + "cooBillAccess!queryOwnershipConfig.do";
			HttpSession session = HttpServiceManager.getInstance().getSession();
			Map<String, String> params = new HashMap<String, String>();
			params.put("telNo", telNo);
			String resultStr = session.postFormWithoutSession(path, params);
			if (resultStr == null || resultStr.isEmpty()) {
				return null;
			}
			ObjectMapper mapper = new ObjectMapper();
			resultObj = mapper.readValue(resultStr, new PhoneConfigTypeRef(IpServiceImpl.this));

			ProcessResult result = new ProcessResult(resultObj.getResult(), resultObj.getMsgInfo());
			// The parsed object is returned under the key "phoneConfig" together with its own
			// result code and message.
			result.setReturnObject("phoneConfig", resultObj);
			return result;
		} catch (CoobillException err) {
			return new ProcessResult(err.getResult(), err.getMsgInfo());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public MqttLoginResult fetchNotifyHistory() {
		MqttLoginResult result = null;
		String path = getBaseUrl() + "cooBillAccess!notifyHistory.do";
		HttpSession session = HttpServiceManager.getInstance().getSession();
		try {
			String resultStr = session.postForm(path, null);
			if (resultStr == null || resultStr.isEmpty()) {
				return null;
			}
			Logger.debug("notifyHistory resultStr:" + resultStr);
			result = JsonUtils.fromJson(resultStr.toString(), MqttLoginResult.class);
		} catch (CoobillException err) {
			// failures leave the result null
		} catch (Exception e) {
			// failures leave the result null
		} catch (Throwable t) {
			// failures leave the result null
		}
		return result;
	}

	@Override
	public ProcessResult fetchDemand(String subsId, String sessionId) {
		try {
			String path = getBaseUrl() + "cooBillAccess!operationQuery.do";
			HttpSession session = HttpServiceManager.getInstance().getSession();
			Map<String, String> params = new HashMap<String, String>();
			params.put("subsId", subsId);
			params.put("sessionId", sessionId);
			String resultStr = session.postFormForStream(path, params);
			if (resultStr == null || resultStr.isEmpty()) {
				// 请求失败
				return null;
			}
			ProcessResult result = new ProcessResult(0, "get demand message success");
			result.setReturnObject("demand", resultStr);
			result.setReturnObject("demand_sessionid", sessionId);
			return result;
		} catch (CoobillException err) {
			ProcessResult result = new ProcessResult(err.getResult(), err.getMsgInfo());
			// Same rule as in changePwd: result 2 with message "HTTPS ERROR:3" requests a new
			// login and anything else schedules a ping, while the server's error code is still
			// returned to the caller.
			if (err.getResult() == 2 && err.getMsgInfo().equalsIgnoreCase("HTTPS ERROR:3")) {
				CooBillApplication.getInstance().requestLogin();
			} else {
				CooBillApplication.getInstance().schedulePing();
			}
			return result;
		} catch (Exception e) {

			// Errors other than CoobillException return null without scheduling a ping.
			return null;
		}
	}

	@Override
	public ProcessResult sendBinary(byte[] dataByte) {
		Logger.debug("executeBytesDataRequest >>>>>>> " + StringUtils.bytesToString(dataByte, dataByte.length));
		ProcessResult result = null;
		try {
			String path = getBaseUrl() + "cooBillAccess!operationDeliver.do";
			HttpSession session = HttpServiceManager.getInstance().getSession();
			String resultStr = session.postBytes(path, dataByte);
			Logger.debug("executeBytesDataRequest <<<<<< " + resultStr + ",  From :" + path);
			if (resultStr == null || resultStr.isEmpty()) {
				// 请求失败
				return null;
			}
			result = new ProcessResult(0, "operationDeliver success");
			result.setReturnObject("operationDeliver", resultStr);
		} catch (CoobillException err) {
			err.printStackTrace();
			result = new ProcessResult(err.getResult(), err.getMsgInfo());
			if (err.getResult() == 2 && err.getMsgInfo().equalsIgnoreCase("HTTPS ERROR:3")) {
				CooBillApplication.getInstance().requestLogin();
			} else {
				CooBillApplication.getInstance().schedulePing();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CooBillApplication.getInstance().schedulePing();
			// Unlike a CoobillException, other errors yield null, although a ping is still
			// scheduled.
			result = null;
		}
		return result;
	}

	public ArrayList getOtherServerList() {
		return otherServerList;
	}

	/**
	 * Clears the previous list before dropping it, so a caller still holding it from
	 * getOtherServerList will now see it empty.
	 */
	public void setOtherServerList(ArrayList otherServerList) {
		if (this.otherServerList != null) {
			this.otherServerList.clear();
			this.otherServerList = null;
		}
		this.otherServerList = otherServerList;
	}

	@Override
	public String getDomainPath() {
		SharedPreferences applicationPreferences = CooBillApplication.getInstance().getSharedPreferences("coobill_client",
				0);
		String domainPath = applicationPreferences.getString("domainPath", null);
		if (domainPath == null || domainPath.isEmpty()) {
			domainPath = "billing.example";
		}
		return domainPath;
	}
	
	public String getBaseUrl() {
		SharedPreferences applicationPreferences = CooBillApplication.getInstance().getSharedPreferences("coobill_client",
				0);
		String domainPath = applicationPreferences.getString("domainPath", null);
		if (domainPath == null || domainPath.isEmpty()) {
			domainPath = "billing.example";
		}
		String path = String.format("https://%s/coobill_ip/", domainPath);
		return path;
	}
}
