package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.request.RequestLogin;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserLogin;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Checks a user name and password with the server's login (SOAP), for a second user who confirms,
 * signs or unlocks. The user's details come back with the token of that login in TokenID; the
 * app's own session is not changed.
 */
public class WSHLogin implements WebServiceInterface {

	public interface IWSHLogin {
		void IWSHLoginSuccess();

		void IWSHLoginSuccess(ResponseLoginUser loginUser);

		void IWSHLoginFailed();
	}

	private static final int REQUEST_CODE_LOGIN = 1;

	private Context context;
	private IWSHLogin listener;
	private String invalidLoginMessage;
	private String loginToken;

	public static WSHLogin getInstance() {
		return new WSHLogin();
	}

	/**
	 * The password is sent encrypted, as at the app's own login. On a refused login the
	 * invalidLoginMessage is shown and the listener hears IWSHLoginFailed.
	 */
	public void validateLogin(Context context, IWSHLogin listener, String userName, String password, String invalidLoginMessage) {
		if (context == null || listener == null)
			return;
		this.context = context;
		this.listener = listener;
		this.invalidLoginMessage = invalidLoginMessage;
		String encryptedPassword = CryptHelper.getCryptLibObj().encrypt(password);
		WebService.doLogin(REQUEST_CODE_LOGIN, this, new RequestLogin(context, userName, encryptedPassword, "", ""));
	}

	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive,
						   String rawResponse, int requestCode) {
		if (responseStatus != null && responseStatus.isSuccess() && soapObject != null) {
			// The login's token is its status message, as at the app's own login.
			loginToken = responseStatus.getMessage();
			new ParserLogin(soapObject, requestCode, this).execute();
		} else {
			loginFailed();
		}
	}

	@Override
	public void onParse(int requestCode, Response response) {
		ResponseLoginUser loginUser = (ResponseLoginUser) response;
		if (loginUser == null) {
			loginFailed();
			return;
		}
		loginUser.TokenID = loginToken;
		listener.IWSHLoginSuccess();
		listener.IWSHLoginSuccess(loginUser);
	}

	@Override
	public void onError(int requestCode, MobiException exception) {
		loginFailed();
	}

	private void loginFailed() {
		AppUtils.showToastTransactionStatusMessage(context, invalidLoginMessage);
		listener.IWSHLoginFailed();
	}
}
