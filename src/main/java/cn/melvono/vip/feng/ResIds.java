/*
 * Holds named int identifiers as public static fields, all set in one static initializer when the
 * class is first used. Thirty-four fields receive thirty-four distinct values that form one
 * unbroken run. The values are assigned in an order that differs from the order the fields are
 * declared in.
 */
package cn.melvono.vip.feng;

public final class ResIds
{
    /**
     * The fields are not final, so any code can change them after the class loads; the initializer
     * only supplies their starting values.
     */
    public static int action_settings;
    public static int btn_addScore;
    
    public static int btn_minusScore;  
    public static int btn_openscorewall;
    public static int btn_closescorewall;
    public static int ll_jifenqiang;
    
    public static int ll_jifen;
    public static int ll_minicontainer1;  
    public static int ll_minicontainer2;  
    public static int btn_openscoretip;
    public static int btn_closescoretip;
    public static int ll_jifentip;
    
    public static int btn_opentableScreenAds;
    public static int btn_showTableScreenAds;
    public static int btn_closetableScreenAds;
    public static int btn_loadMiniAds1;
    public static int btn_changeMiniAnimiType;
    
    public static int ll_miniads;
    public static int ll_screenads;
    public static int ll_customads;
    
    public static int btn_loadMoreCustomAds;
    public static int btn_loadSingleCustomAds;
    
    public static int ll_scoreads;
    public static int btn_loadPointsWallAds;
    
    public static int ll_interactiveads;
    public static int btn_interactiveAds;
    public static int btn_interactiveAdsAnimi;
    
    public static int btn_roulette;
    
    public static int ll_interactiveContainer;
    public static int ll_rouletteContainer;
    
    public static int genotidownIcon;
    public static int genotidownTitle;
    public static int genotidownProgress;
    public static int rl_rouleContainer;
        
    static {
    	// Each value here belongs to exactly one field. An added field needs a value not already
    	// used, or two names would resolve to the same identifier.
    	action_settings = 2131230753;
        btn_addScore = 2131230723;    
        btn_minusScore = 2131230724;
        btn_openscorewall = 2131230726;
        btn_closescorewall= 2131230727;
        
        ll_jifenqiang = 2131230725;
        ll_jifen = 2131230722;
        // The smallest value in the run goes to ll_minicontainer1, while the largest goes to
        // action_settings, which is assigned first above.
        ll_minicontainer1 = 2131230720;
        ll_minicontainer2 = 2131230721;
        
        btn_openscoretip = 2131230729;
        btn_closescoretip = 2131230730;
        ll_jifentip = 2131230728;
        
        btn_opentableScreenAds = 2131230732;
        btn_showTableScreenAds = 2131230733;
        btn_closetableScreenAds = 2131230734;
        btn_loadMiniAds1 = 2131230736;
        btn_changeMiniAnimiType = 2131230737;
        
        ll_miniads = 2131230735;
        ll_screenads = 2131230731;
        ll_customads = 2131230738;
        
        btn_loadMoreCustomAds = 2131230739;
        btn_loadSingleCustomAds = 2131230740;
        
        ll_scoreads = 2131230741;
        btn_loadPointsWallAds = 2131230742;      
        
        ll_interactiveads = 2131230743;
        btn_interactiveAds = 2131230744;
        btn_interactiveAdsAnimi = 2131230745;
        
        btn_roulette = 2131230747;
        
        ll_interactiveContainer = 2131230748;
        // ll_rouletteContainer takes a value below btn_roulette, so the grouping of assignments
        // here does not follow numeric order.
        ll_rouletteContainer = 2131230746;
        
        genotidownIcon = 2131230749;
        genotidownTitle = 2131230750;
        genotidownProgress = 2131230751;
        rl_rouleContainer = 2131230752;
    }
    
}
