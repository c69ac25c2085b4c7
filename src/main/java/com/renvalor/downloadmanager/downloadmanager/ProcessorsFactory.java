package com.renvalor.downloadmanager.downloadmanager;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;

/**
 * Creates a jobs processor from its class name, through its no-argument constructor.
 */
class ProcessorsFactory {
    static IJobsProcessor createProcessor(String className) {
        try {
            return (IJobsProcessor) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.Log(e);
            return null;
        }
    }
}
