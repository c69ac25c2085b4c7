package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged user of the app session: its user row, its subject and the employments valid today,
 * with the way it authenticated.
 */
public class HRAppBasket
{
    private static final HRAppBasket instance = new HRAppBasket();

    private HRUser logged_user;
    private HRSubject logged_subject;
    private List<HREmployee> logged_employees = new ArrayList<>();
    private AuthenticationStatus auth_status = AuthenticationStatus.NOT_AUTHENTICATED;

    public static HRAppBasket get()
    {
        return instance;
    }

    public void initialize()
    {
        initializeUser();
        auth_status = AuthenticationStatus.NOT_AUTHENTICATED;
    }

    /**
     * Loads the user of the credentials from the local data that the login downloaded, with its
     * subject and employments. A user missing there leaves no one logged and adds an error.
     */
    public void setLoggedUser(IUserCredentials credentials, errorInfo error)
    {
        initializeUser();
        HRUser user = new HRUser();
        user.emptyValues();
        if (!user.fillByUsername(credentials.getUsername(), error))
        {
            if (error.isAllOk())
                error.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.logged_user_not_found, credentials.getUsername()));
            return;
        }
        logged_user = user;
        HRSubject subject = new HRSubject();
        subject.emptyValues();
        if (subject.fillByUserId(user.getUserId(), error))
        {
            logged_subject = subject;
            logged_employees = HREmployee.listValidBySubject(subject.getSbjIdent(), HRDate.today(), error);
        }
        AppConfiguration.getModel().invalidateStatus();
    }

    private void initializeUser()
    {
        logged_user = null;
        logged_subject = null;
        logged_employees = new ArrayList<>();
    }

    public HRUser getLoggedUser()
    {
        return logged_user;
    }

    public HRSubject getLoggedSubject()
    {
        return logged_subject;
    }

    public List<HREmployee> getLoggedEmployees()
    {
        return logged_employees;
    }

    /**
     * The logged subject's name and surname put into the format (%1$s name, %2$s surname); the user
     * name when the user has no subject, "" when no one is logged.
     */
    public String getUserCaption(String format)
    {
        if (logged_subject != null)
            return String.format(format, logged_subject.getName(), logged_subject.getSurname());
        return logged_user != null ? logged_user.getUserName() : "";
    }

    public AuthenticationStatus getAuthStatus()
    {
        return auth_status;
    }

    public void setAuthStatus(AuthenticationStatus auth_status)
    {
        this.auth_status = auth_status;
    }
}
