/*
 * Holds three public static int identifiers, set to consecutive values in a static initializer
 * when the class loads.
 */
package cn.melvono.vip.feng;

public final class LayoutIds
{
	public static int activity_main;
	public static int mobile7_ge_notidown;
    
	public static int roule_layout;
    
    
    static {
    	activity_main = 2130903040;
    	mobile7_ge_notidown = 2130903041;
    	roule_layout = 2130903042;
    }
    
}
