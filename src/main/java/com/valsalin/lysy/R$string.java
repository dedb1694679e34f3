/*
 * Holds the resource id of the app_name string.
 */
package com.valsalin.lysy;

public final class R$string {
   private R$string() {}
   
   public static int app_name = 2131689515;
}
