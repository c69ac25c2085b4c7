package com.renvalor.zobjects.app;

import android.app.Application;
import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;

/**
 * Gives what opens the app's databases again after they were deleted (a reset of the site
 * configuration): their schema is created anew.
 */
public class StartDatabaseFactory
{
    public interface StartDatabase
    {
        void start(errorInfo error);
    }

    public static StartDatabase getStartDatabase(Context context)
    {
        final Application application = (Application) context.getApplicationContext();
        return new StartDatabase()
        {
            @Override
            public void start(errorInfo error)
            {
                DbSelector.initLibrary(application, error);
            }
        };
    }
}
