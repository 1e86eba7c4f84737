/*
 * Receiver for map browsing notifications. BrowseVMapNotifyAdapter sends messages carrying an id
 * to Get_BrowseVMapData and those carrying an Image to Get_BrowseVMapDta. The constants name
 * message, palette and input-event codes.
 */
package cn.com.mirarex.map;

import cn.com.mirarex.api.Image;

public interface BrowseVMapNotifyFn
{
	int BMN_REQUESTING = 0;
	int BMN_REDRAW = 1;
	int BMN_UPDATE = 2;
	int BMN_ERROR = 3;
	int BMN_REQUEST_SIZE = 4;
	int BMN_RECEIVE_SIZE = 5;
	int BMN_RC_UPDATE = 6;
	
	int RES_VMAP_PALETTE_STYLE_1 = 0;
	int RES_VMAP_PALETTE_STYLE_2 = 1;
	
	int EEventType_Key_Down = 0;
	int EEventType_Key_Up = 1;
	int EEventType_Touch_Down = 0x100;
	int EEventType_Touch_Drag = 0x101;
	int EEventType_Touch_Up = 0x102;
	int EEventType_Enlarge = 0x200;
	int EEventType_Reduce = 0x201;
	int KEY_LEFT = 0x0e;
	int KEY_RIGHT = 0x0f;
	int KEY_UP = 0x10;
	int KEY_DOWN = 0x11;

	public void Get_BrowseVMapData(int nWhichmessage, int dwID);
	
	public void Get_BrowseVMapDta(int nWhichmessage, Image pImage);	
}
