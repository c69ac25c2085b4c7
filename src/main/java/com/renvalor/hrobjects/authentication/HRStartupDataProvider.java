/*
 * Runs the startup steps that an IStartupDataProvider caller drives after login. Each download
 * method creates a web-service job, gives it the progress publisher set earlier, and runs it with
 * the stored context. setupLoggedUser then registers the credentials in HRAppBasket and loads each
 * module's user status and configuration. setProgressPublisher has to be called before the
 * downloads, or the jobs get a null publisher. Only the credentials go into a Parcel, so a
 * provider rebuilt from one has no context and no publisher.
 */
package com.renvalor.hrobjects.authentication;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.authentication.IStartupDataProvider;
import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.ws.HRduPostLogin;
import com.renvalor.hrobjects.ws.HRduStartupUserConfig;
import com.renvalor.hrobjects.ws.HRduStartupUserData;

public class HRStartupDataProvider implements IStartupDataProvider
{
  public static final Parcelable.Creator<HRStartupDataProvider> CREATOR = new Parcelable.Creator<HRStartupDataProvider>() {
    @Override
    public HRStartupDataProvider createFromParcel( Parcel source )
    {
      return new HRStartupDataProvider( source );
    }

    @Override
    public HRStartupDataProvider[] newArray( int size )
    {
      return new HRStartupDataProvider[size];
    }
  };

  private Context context;
  private IUserCredentials credentials;
  private IProgressPublisher progressPublisher;

  public HRStartupDataProvider( Context context, IUserCredentials credentials )
  {
    this.context = context;
    this.credentials = credentials;
  }

  @Override
  public void downloadUserData( IErrorInfo info )
  {
    HRduPostLogin job = new HRduPostLogin();
    job.setProgressPublisher( progressPublisher );
    // The cast means info must really be an errorInfo, or a ClassCastException is thrown. The same
    // holds in every method that casts it.
    job.do_work( context, credentials, (errorInfo)info );
  }

  @Override
  public void downloadLoggedUserConfiguration( IErrorInfo info )
  {
    HRduStartupUserConfig job = new HRduStartupUserConfig();
    job.setProgressPublisher( progressPublisher );
    job.do_work( context, (errorInfo)info );
  }

  @Override
  public void downloadLoggedUserStartupData( IErrorInfo info )
  {
    HRduStartupUserData job = new HRduStartupUserData();
    job.setProgressPublisher( progressPublisher );
    job.do_work( context, (errorInfo)info );
  }

  @Override
  public void setupAvailableWebApps( IErrorInfo info )
  {
    // Web apps are read from stored preferences, not downloaded, and info is not used here.
    HRPrefsContext.get().loadWebAppsFromPrefs();
  }

  @Override
  public void setupLoggedUser( IErrorInfo info )
  {
    // Initialize the HRAppBasket entry point
    HRAppBasket.get().setLoggedUser( credentials, (errorInfo)info );
    // Modules are visited only if setLoggedUser left info OK and actually stored a logged user.
    if( info.isAllOk() && HRAppBasket.get().getLoggedUser()!=null ) {
      //loop through all modules with a valid WebApp
      for( IModule module : AppConfiguration.get().getAppModel().getCurrentApp().getAppModulesWithValidWebApp() ) {
        module.loadUserStatus();
        // loadUserStatus has to run first, because availability is checked after it and only
        // available modules load their user configuration.
        if( module.isAvailable() ) {
          module.loadUserConfig();
        }
      }
    }
  }

  @Override
  public void setProgressPublisher( IProgressPublisher progressPublisher )
  {
    this.progressPublisher = progressPublisher;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel( Parcel dest, int flags )
  {
    // Only the credentials are written; context and progressPublisher are not carried across the
    // Parcel.
    dest.writeParcelable( this.credentials, flags );
  }

  protected HRStartupDataProvider( Parcel in )
  {
    // The credentials are read back with the IUserCredentials class loader, matching the single
    // writeParcelable call in writeToParcel.
    this.credentials = (IUserCredentials)in.readParcelable( IUserCredentials.class.getClassLoader() );
  }
}
