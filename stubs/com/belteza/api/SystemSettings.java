// Stand-in for the host application's SystemSettings: the edition check, which is a purchase check.
package com.belteza.api;

public class SystemSettings {

    private static boolean professional = false;

    /**
     * Whether this is a professional edition. The stand-in host is not one: this answers false
     * until a test's own call to setProfessional says otherwise.
     */
    public static boolean isProfessional() {
        return professional;
    }

    /** For tests only: no start, setting or property of the stand-in calls it. */
    public static void setProfessional(boolean professional) {
        SystemSettings.professional = professional;
    }
}
