/*
 * Keeps a process-wide table that maps each listener to a request sign, and routes description
 * results to a listener by sign. Callers register with addListener using a PSTD_REQUEST_SIGN
 * constant. Each static PSTDescription_Call_Back overload receives an event, a payload and a type,
 * finds a listener whose sign equals the type, and calls that listener's matching
 * Get_PSTDescirptionData. The table is static, so every instance shares it.
 */
package cn.com.mirarex.pstdescription;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PSTDManager implements PSTDescriptionNotifyFn {
	
	
	
	
	
	
	/**
	 * Request signs: the callbacks compare an incoming type against these stored values to pick
	 * the listener.
	 */
	public static final int PSTD_REQUEST_SIGN_THIS = 0x00;
	public static final int PSTD_REQUEST_SIGN_MAPPOINT = 0x01;
	public static final int PSTD_REQUEST_SIGN_MYLOCATION = 0x02;
	public static final int PSTD_REQUEST_SIGN_CITYMAP = 0x03;
	public static final int PSTD_REQUEST_SIGN_MAPPOINT_OTHER = 0x04;
	public static final int PSTD_REQUEST_SIGN_ADDPOINT = 0x05;
	public static final int PSTD_REQUEST_SIGN_AIDOG = 0x06;
	public static final int PSTD_REQUEST_SIGN_EVENT_UPLOAD = 0x07;
	public static final int PSTD_REQUEST_SIGN_POI_DETAIL = 0x08;
	public static final int PSTD_REQUEST_SIGN_DRIVING_RECORDER = 0x09;
	
	/**
	 * Each listener is a key at most once, while several listeners may share the same sign.
	 */
	private static HashMap<PSTDescriptionNotifyFn,Integer> hm = new HashMap<PSTDescriptionNotifyFn,Integer>();
	private static PSTDManager pstdManager = null;
    
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static PSTDManager getPstdManagerInstance(){
    	if(pstdManager == null)
    		pstdManager = new PSTDManager();
    	return pstdManager;
    }
    
    public void addListener(PSTDescriptionNotifyFn _fn, int _sign){
    	// A listener that is already present keeps its first sign, so adding it again with another
    	// sign changes nothing.
    	if(!hm.containsKey(_fn)){
			hm.put(_fn, _sign);
		}
	}
	public void deleteListener(PSTDescriptionNotifyFn _fn, int _sign){
		// Removal looks up the listener alone.
		if(hm.containsKey(_fn)){
			hm.remove(_fn);
		}
	}
	// Forwards the result to the first listener registered with the given sign.
    public static void PSTDescription_Call_Back(
			PSTDescriptionNotifyFn pstNotifyFn, int event,
			int pvData, int type) {
    	// When several listeners share the sign, HashMap iteration order decides which one is
    	// called, not registration order. Only that one listener receives the result, and nothing
    	// happens if no listener has the sign.
    	if(hm.containsValue(type)){
    		Iterator<?> it = hm.entrySet().iterator(); 
    		PSTDescriptionNotifyFn t_fn = null;
    		while(it.hasNext()){ 
    		    @SuppressWarnings("unchecked") 
				Map.Entry<PSTDescriptionNotifyFn, Integer> o = (Map.Entry<PSTDescriptionNotifyFn, Integer>) it.next(); 
    		    if(o.getValue().intValue() == type){
    		    	t_fn = o.getKey();
    		    	break;
    		    }
    		} 
    		if(t_fn != null)
    			t_fn.Get_PSTDescirptionData(event, pvData, type);
    	}else{
    		return;
    	}
	}
    
    /**
     * Uses the same lookup as the integer overload but delivers a PSTDescriptionInfo payload.
     */
    public static void PSTDescription_Call_Back(PSTDescriptionNotifyFn pstNotifyFn, int event,
			cn.com.mirarex.pstdescription.PSTDescriptionInfo pvData, int type)
    {
    	if(hm.containsValue(type)){
    		Iterator<?> it = hm.entrySet().iterator(); 
    		PSTDescriptionNotifyFn t_fn = null;
    		while(it.hasNext()){ 
    		    @SuppressWarnings("unchecked") 
				Map.Entry<PSTDescriptionNotifyFn, Integer> o = (Map.Entry<PSTDescriptionNotifyFn, Integer>) it.next(); 
    		    if(o.getValue().intValue() == type){
    		    	t_fn = o.getKey();
    		    	break;
    		    }
    		} 
    		if(t_fn != null)
    			t_fn.Get_PSTDescirptionData(event, pvData, type);
    	}else{
    		return;
    	}
    }

	/**
	 * Empty handlers: results sent to the manager itself are dropped.
	 */
	@Override
	public void Get_PSTDescirptionData(int event, int pvData, int type) {

	}
	@Override
	public void Get_PSTDescirptionData(int event, PSTDescriptionInfo pvData, int type) {		

	}
}
