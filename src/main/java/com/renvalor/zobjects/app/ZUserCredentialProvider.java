/*
 * Holds a username and password and turns them into login credentials whose form depends on
 * whether SSO is enabled. With SSO it sends the username, device id, site environment as domain
 * and an SSO public key, and leaves out the password. Otherwise it sends the username, password
 * and domain. After invalidate blanks both fields, later credentials carry empty strings.
 */
package com.renvalor.zobjects.app;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.authentication.UserCredentialsSSO;

public class ZUserCredentialProvider
{
    private String username;
    private String password;

    public ZUserCredentialProvider(String _username, String _password)
    {
        username = _username;
        password = _password;
    }

    public void invalidate()
    {
        username = "";
        password = "";
    }

    public IUserCredentials getUserCredentials()
    {
        IUserCredentials userCredentials = null;

        if (SSOManager.get().isSSOEnabled())
        {
            UserCredentialsSSO userCredentialsSSO = new UserCredentialsSSO();

            userCredentialsSSO.setUsername(username);
            userCredentialsSSO.setDeviceId(ZPrefsContext.get().getDeviceId());
            userCredentialsSSO.setDomain(ZPrefsContext.get().getSiteEnvironment());
            // Returns the temporary key when the status is required, the token when pending, the
            // certificate when authorized, and otherwise an empty string.
            userCredentialsSSO.setPublicKey(SSOManager.get().getPublicKey());

            userCredentials = userCredentialsSSO;
        }
        else
        {
            UserCredentials credentials = new UserCredentials();

            credentials.setUsername(username);
            credentials.setPassword(password);
            credentials.setDomain(ZPrefsContext.get().getSiteEnvironment());

            userCredentials = credentials;
        }

        return userCredentials;
    }
}
