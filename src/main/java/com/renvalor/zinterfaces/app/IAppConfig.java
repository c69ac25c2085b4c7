package com.renvalor.zinterfaces.app;

/**
 * A server configuration imported from a file or a QR code: site URL, environment and terminal
 * group id.
 */
public interface IAppConfig
{
    String getUrl();
    String getEnvironment();
    String getIdGrpTer();
}
