/*
 * Asks the check-user-auth web service about one username and answers through boolean predicates
 * on the stored response. do_work is the entry point: it builds a checker, sets the username from
 * the credentials and runs execute. Each predicate returns false when no response arrived, so a
 * failed call reads as "not enabled" and "not disabled" alike. The SSO and auth-code checks also
 * need an OK response before they look at the payload.
 */
package com.renvalor.hrobjects.authentication;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.wsroutines.HRwsERMCheckUserAuthClient;
import com.renvalor.hrprotobuf.erm.HrWsErmConnectionStatus;
import com.renvalor.hrremotedatalib.ws.HRwsERMCheckUserAuthResponse;

class HRUserAuthChecker
{
  /**
   * Error code that hasInvalidTimeStatus compares against on a KO response.
   */
  public static final int ERROR_CODE_INVALID_TIME = 1111;
  
  protected String username;
  protected HRwsERMCheckUserAuthResponse response;
  protected errorInfo execute_info;

  protected HRUserAuthChecker() {}

  public void setUsername( String username )
  {
    this.username = username;
  }

  public static HRUserAuthChecker do_work( IUserCredentials credentials )
  {
    HRUserAuthChecker authChecker = new HRUserAuthChecker();
    authChecker.setUsername( credentials.getUsername() );
    authChecker.execute();
    return authChecker;
  }

  protected void execute()
  {
    // Both fields are reset first, so a repeated execute never keeps the error state or response
    // from an earlier call.
    this.execute_info = new errorInfo();
    this.response = null;
    HRwsERMCheckUserAuthClient wsClient = new HRwsERMCheckUserAuthClient( this.username );
    wsClient.ExecuteService( this.execute_info );
    // The response object is taken even if the call reported an error into execute_info, so it may
    // be null.
    this.response = (HRwsERMCheckUserAuthResponse)wsClient.getResponseObject();
  }

  public boolean ok()
  {
    // True for any response received, including a KO one; response_ok also needs OK.
    return this.response != null;
  }

  public boolean response_ok()
  {
    return this.response != null && this.response.OK();
  }

  public boolean hasInvalidTimeStatus()
  {
    // Looks only at KO responses, since the error code is meaningful only there.
    return this.response != null && this.response.KO() && this.response.getErrorCode() == ERROR_CODE_INVALID_TIME;
  }

  public boolean isLoginDisabled()
  {
    // An OK response whose payload marks the user disabled; a KO response is never treated as
    // disabled.
    return this.response != null && this.response.OK() && this.response.getPayload().getUserDisabled() == true;
  }

  /// AUTH SSO
  public boolean isEnabledAuthSSO()
  {
    return this.response != null && this.response.OK() && 
        this.response.getPayload().getSsoAuthStatus() == HrWsErmConnectionStatus.AuthStatus.AuthStatusEnabled;
  }
  public boolean hasValidCertSSO()
  {
    return this.response != null && this.response.OK()
        && this.response.getPayload().getSsoCertStatus() == HrWsErmConnectionStatus.CertStatus.CertStatusActive;
  }
  public boolean mayStartNewCertHandshakeSSO()
  {
    // True only in one combination: SSO auth enabled but no certificate yet. An active certificate
    // or disabled SSO both give false.
    return this.response != null && this.response.OK()
      && this.response.getPayload().getSsoAuthStatus() == HrWsErmConnectionStatus.AuthStatus.AuthStatusEnabled
      && this.response.getPayload().getSsoCertStatus() == HrWsErmConnectionStatus.CertStatus.CertStatusMissing;
  }

  /// AUTH CODE
  public boolean isEnabledAuthCode()
  {
    return this.response != null && this.response.OK() &&
        this.response.getPayload().getAuthCodeStatus() == HrWsErmConnectionStatus.AuthStatus.AuthStatusEnabled; 
  }

}
