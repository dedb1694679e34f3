package com.dorratia.cdk;

public class Constants {
    public static final String OAID_PARM = "dorratia_oaid";
    // Manifest meta-data naming the host that the activation report goes to.
    public static final String META_HOST = "dorratia_host";
}
