package com.renvalor.hrobjects.downloadws.units.ERM;

/**
 * Downloads only the positions of the user's own employees.
 */
public class HRduERMGetPositionsUser extends HRduERMGetPositions {

    @Override
    protected boolean isManagedIncluded() {
        return false;
    }
}
