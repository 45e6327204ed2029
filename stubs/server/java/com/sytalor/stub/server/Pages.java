/*
 * Stand-in for the CooPay server (stubs/): the forgot-password page named by queryOwnershipConfig's
 * findPasswordUrl. ForgotPasswordActivity opens it with countryCode, phoneNo and lang, or with lang alone
 * (from the user-name login), and then the user types the country code and number; the user proves the
 * account with its pay password and sets a new login password. On success the page calls the app's
 * "gotologin" bridge handler.
 */
package com.sytalor.stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sytalor.stub.server.Bank.User;

public class Pages {

    static void findPassword(StubServer server, HttpExchange x, Map<String, String> form) throws IOException {
        String cc = form.getOrDefault("countryCode", "");
        String phone = form.getOrDefault("phoneNo", "");
        String lang = form.getOrDefault("lang", "en");
        String message = "";
        boolean done = false;
        boolean ask = phone.isEmpty();
        if ("POST".equals(x.getRequestMethod())) {
            User u = server.bank.find("00" + cc + phone);
            String newPassword = form.getOrDefault("newPassword", "");
            synchronized (server.bank) {
                if (u == null) {
                    message = "This number is not registered.";
                    ask = true;
                } else if (!u.payPassword.equals(form.get("payPassword"))) {
                    message = "Wrong pay password.";
                } else if (newPassword.isEmpty() || !newPassword.equals(form.get("newPassword2"))) {
                    message = "The new passwords are empty or differ.";
                } else {
                    u.loginPassword = newPassword;
                    message = "Login password reset. You can log in now.";
                    done = true;
                }
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Reset login password</title></head>"
                + "<body style=\"font-family:sans-serif\"><h3>Reset login password</h3>"
                + "<p>+" + esc(cc) + " " + esc(phone) + "</p><p><b>" + esc(message) + "</b></p>"
                + (done ? "<button onclick=\"go('gotologin')\">Log in</button>"
                        : "<form method=\"post\" action=\"findPassword.do\">"
                                + (ask ? "<p>Country code<br><input name=\"countryCode\" value=\"" + esc(cc) + "\"></p>"
                                        + "<p>Phone number<br><input name=\"phoneNo\" value=\"" + esc(phone) + "\"></p>"
                                        : "<input type=\"hidden\" name=\"countryCode\" value=\"" + esc(cc) + "\">"
                                        + "<input type=\"hidden\" name=\"phoneNo\" value=\"" + esc(phone) + "\">")
                                + "<input type=\"hidden\" name=\"lang\" value=\"" + esc(lang) + "\">"
                                + "<p>Pay password<br><input type=\"password\" name=\"payPassword\"></p>"
                                + "<p>New login password<br><input type=\"password\" name=\"newPassword\"></p>"
                                + "<p>Repeat it<br><input type=\"password\" name=\"newPassword2\"></p>"
                                + "<p><input type=\"submit\" value=\"Reset\"> "
                                + "<button type=\"button\" onclick=\"go('finish')\">Cancel</button></p></form>")
                + "<script>function go(h){if(window.WebViewJavascriptBridge){"
                + "WebViewJavascriptBridge.callHandler(h,'',function(){});}}</script></body></html>";
        StubServer.send(x, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
