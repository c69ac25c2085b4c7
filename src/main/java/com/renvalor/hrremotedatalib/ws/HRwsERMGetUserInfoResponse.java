package com.renvalor.hrremotedatalib.ws;

import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * The reply of the user info download (routine usws_fmogetuserinfo): user, subject, employees,
 * modules and licenses as JSON.
 */
public class HRwsERMGetUserInfoResponse extends ZWebServiceResponseJSON {
}
