/*
 * Object wrapper around one native scheduler handle. ArTSetCreate fills pGScheduler, ArTSetQuest
 * then passes it along with a uid and coordinates, and ArTSetDestroy releases it.
 */
package cn.com.mirarex.artimeset;

public class ArTSet {
	private int pGScheduler;
	public void ArTSetCreate (String pProVersion) {
		pGScheduler = ArTSetJni.ArTSetCreate (pProVersion);
	}
	
	public void ArTSetDestroy(){
		ArTSetJni.ArTSetDestroy (pGScheduler);
	}
	
	public boolean ArTSetQuest(String pUid, int dwSelfLon, int dwSelfLat){
		return ArTSetJni.ArTSetQuest (pGScheduler, pUid, dwSelfLon, dwSelfLat);
	}

}
