/*
 * Connects Java TCP and UDP sockets to native code identified by an integer handle. sktopen
 * records the handle and type; sktconnect or sktbind then start a background thread that connects
 * and reads. sktsend and sktsendto write on their own threads, and sktobtainip resolves a host
 * name. Worker threads post messages to the Handler, which runs on the thread that created this
 * object and forwards each message as a SocketChangeState call. sendorrecving keeps the receive
 * loops running and isshutdown silences the Handler; sktclose and fatal error messages change
 * both.
 */
package cn.com.mirarex.api;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class TSocket {
	
	/**
	 * Native handle passed back in every SocketChangeState call; set by sktopen.
	 */
	private int h_socket;
	
	public final int SOCK_STREAM = 0;
	
	public final int SOCK_DGRAM = 1;
	
	public final int SOCK_ERR_OBTAINED_IP = 0;
	
	public final int SOCK_ERR_CONNECTE = 1;
	
	public final int SOCK_ERR_BIND = 2;
	
	public final int SOCK_ERR_NET = 3;
	
	public final int EVT_SOCK_OBTAINED_IP = 0;

	public final int EVT_SOCK_CONNECTED = 1;

	public final int EVT_SOCK_BINDED = 2;
	
	public final int EVT_SOCK_SENT = 3;

	public final int EVT_SOCK_RECEIVED = 4;

	public final int EVT_SOCK_ERROR = 5;
	
	public InetAddress Address = null;
	
	public DatagramPacket dp= null;
	
	public Socket TcpSocket = null;
	
	public DatagramSocket UdpSocket = null;
	
	private InetSocketAddress iadd;
	
	private InputStream is;
	
	private OutputStream os;
	
	/**
	 * sktsend writes at most this many bytes per call; set by sksetsendcache.
	 */
	private int SendByteLength = 1024;
	
	/**
	 * Upper bound on bytes per read or datagram; sksetrecvcache keeps it no larger than
	 * recvbuf.length.
	 */
	private int RecvByteLength = 1024;
		
	private int sendsize = 0;
	
	private int recvsize = 0;
	
	public String IpAddress = null;
	/**
	 * Selects which socket sktclose closes: SOCK_STREAM or SOCK_DGRAM.
	 */
	public int socketType;
	/**
	 * Loop condition for both receive threads; a thread sees a false value only after its current
	 * blocking call returns.
	 */
	public boolean sendorrecving = true;
	
	public static native void SocketChangeState(int h_socket, int StateCode, int ParamOne, int ParamTwo);

	public static native void SocketChangeState(int h_socket, int StateCode, int ParamOne, byte[] ParamTwo);
	
	public static native void SocketChangeState(int h_socket, int StateCode, String ParamOne, int ParamTwo);
	
	/**
	 * This buffer starts at 1024 bytes. sksetrecvcache enlarges it for a larger size.
	 */
	public byte[] recvbuf = new byte[RecvByteLength];
	
	/**
	 * While true, the Handler drops every message, so nothing reaches native code after sktclose
	 * or a fatal error.
	 */
	private boolean isshutdown = false;
	
	// Internal message codes: 6 = network error, 7 = IP obtained, 8 = IP lookup failed
	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!isshutdown){
				switch(msg.what){
				case EVT_SOCK_CONNECTED:
					SocketChangeState(h_socket,EVT_SOCK_CONNECTED,0,0);
					break;
				case EVT_SOCK_SENT:
					SocketChangeState(h_socket,EVT_SOCK_SENT,msg.arg1,0);
					break;
				case EVT_SOCK_RECEIVED:
					// The size and a copy of recvbuf are taken when this message is posted.
					SocketChangeState(h_socket,EVT_SOCK_RECEIVED,msg.arg1,(byte[])msg.obj);
					break;
				case EVT_SOCK_ERROR:
					isshutdown = true;
					SocketChangeState(h_socket,EVT_SOCK_ERROR,SOCK_ERR_CONNECTE,0);
					break;
				case 6:
					isshutdown = true;
					SocketChangeState(h_socket,EVT_SOCK_ERROR,SOCK_ERR_NET,0);
					break;
				case 7:
					SocketChangeState(h_socket,EVT_SOCK_OBTAINED_IP,IpAddress,0);
					break;
				case 8:
					SocketChangeState(h_socket,EVT_SOCK_ERROR,SOCK_ERR_OBTAINED_IP,0);
					break;	
				}
			super.handleMessage(msg);
			}
		}
	};
	
	private TSocket(){
		
	}
	
	/**
	 * h_socket and socketType stay 0 until this runs.
	 */
	public void sktopen(int _socket,int type){
		this.h_socket = _socket;
		this.socketType = type;
	}
	
	/**
	 * InetSocketAddress resolves addr on the caller's thread. The connect runs on a worker thread:
	 * a failed connect posts EVT_SOCK_ERROR, success posts EVT_SOCK_CONNECTED, and later read
	 * failures post code 6.
	 */
	public void sktconnect(String addr,int port){
		sendorrecving = true;
		isshutdown = false;
		TcpSocket = new Socket();
		iadd = new InetSocketAddress(addr,port);
		new Thread(new Runnable() {
			public void run() {
				try{
					if(TcpSocket != null){
						if(!TcpSocket.isConnected())
							TcpSocket.connect(iadd);
					}
				}catch(IOException e){
					sendorrecving = false;
					handle.sendEmptyMessage(EVT_SOCK_ERROR);
					return;
				}					
				handle.sendEmptyMessage(EVT_SOCK_CONNECTED);
				try{
					if(TcpSocket != null)
						is = TcpSocket.getInputStream();
				}catch(IOException e){
					handle.sendEmptyMessage(6);
					return;
				}
				// Each pass sleeps 500 ms, then blocks in read. An end-of-stream (-1) posts
				// a network error and ends the loop.
				while(sendorrecving)
				{
					try{
					synchronized(this){
						
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(is != null){
							// Reads up to RecvByteLength bytes into the shared recvbuf; the
							// message carries a clone because the next read reuses the buffer.
							recvsize = is.read(recvbuf,0,RecvByteLength);
							if(recvsize == -1){
								handle.sendEmptyMessage(6);
								sendorrecving = false;
								return;
							}
							else
								handle.sendMessage(handle.obtainMessage(EVT_SOCK_RECEIVED, recvsize, 0, recvbuf.clone()));
							}
						}
					}
					catch(IOException e){
					handle.sendEmptyMessage(6);
					sendorrecving = false;
					return;
				}
				}
			}		
		}).start();
	}
	
	/**
	 * Resolves addr on a worker thread. Success stores the textual address in IpAddress and posts
	 * code 7; failure posts code 8, which reports SOCK_ERR_OBTAINED_IP without setting isshutdown.
	 */
	public void sktobtainip(String addr){
		isshutdown = false;
		new Thread(new Runnable() {
			public void run() {
				boolean exce = false;
				try {
					InetAddress address = InetAddress.getByName(addr);
					IpAddress = address.getHostAddress();
				} catch (Exception e1) {
					exce = true;
					e1.printStackTrace();
					handle.sendEmptyMessage(8);
				}
				if(!exce)
					handle.sendEmptyMessage(7);
			}
		}).start();
	}
	/**
	 * The bind result goes straight to native code on the calling thread, not through the Handler.
	 */
	public void sktbind(int port){
		InetSocketAddress localAddr = new InetSocketAddress(port);
		// Any existing UDP socket, for example one made by sktsendto, is replaced by one bound
		// to port. The receive thread starts only after a successful bind.
		    try {
				if(UdpSocket != null)
					UdpSocket.close();
				UdpSocket = new DatagramSocket(localAddr);
			} catch (SocketException e2) {
				SocketChangeState(h_socket,EVT_SOCK_ERROR,SOCK_ERR_BIND,0);
				return;
			}
			SocketChangeState(h_socket,EVT_SOCK_BINDED,0,0);
		isshutdown = false;
		sendorrecving = true;
		new Thread(new Runnable() {
			public void run() {
				while(sendorrecving){
				try {
					// A new packet wraps the shared recvbuf on each pass, so a recvbuf replaced by
					// sksetrecvcache is picked up on the next datagram.
					DatagramPacket packet = new DatagramPacket(recvbuf, RecvByteLength);
					dp = packet;
					UdpSocket.receive(packet);
					recvsize = packet.getLength();
				} catch (IOException e) {
					handle.sendEmptyMessage(6);
					sendorrecving = false;
					return;
				}			
				handle.sendMessage(handle.obtainMessage(EVT_SOCK_RECEIVED, recvsize, 0, recvbuf.clone()));
				}
			}
		}).start();
		dp = null;
	}
	
	/**
	 * Stops both receive loops and silences the Handler. It then closes only the socket matching
	 * socketType, closes any cached streams, and drops received data still queued. Close errors
	 * are ignored. A thread blocked in read or receive ends when closing makes that call throw,
	 * and its code-6 message is dropped because isshutdown is set.
	 */
	public void sktclose(){
		isshutdown = true;
		sendorrecving = false;
	    try {			
			switch(socketType)
		    {
			    case SOCK_STREAM:
			    	if(TcpSocket != null){
						TcpSocket.close();
						TcpSocket = null;}
			    	break;
			    case SOCK_DGRAM:
			    	if(UdpSocket != null){
			    		UdpSocket.disconnect();
					    UdpSocket.close();
					    UdpSocket = null;}
			    	break;
		    }
	    }catch (Exception e) {
	    }finally{
	        try {
	        	if(null != os)
	        	{
	        		os.close();
	        		os = null;
	        	}
	        	if(null != is)
	        	{
	        		is.close();
	        		is = null;
	        	}
	        
	        } catch (IOException e) {
	        }
	    }	
		if(handle!=null)
			handle.removeMessages(EVT_SOCK_RECEIVED);
	}
	
	public boolean sksetsendcache(int size){
		SendByteLength = size;
		return true;
	}
	
	/**
	 * Grows recvbuf only when size exceeds its length. A smaller size keeps the buffer and lowers
	 * the read limit; for example, 512 with a 1024-byte buffer reads at most 512 bytes.
	 */
	public boolean sksetrecvcache(int size){
		if(size > recvbuf.length)
			recvbuf = new byte[size];
		RecvByteLength = size;
		return true;
	}
	
	/**
	 * Needs a connected TcpSocket, because the output stream is fetched once on the caller's
	 * thread and cached in os. The write runs on a new thread and sends at most SendByteLength
	 * bytes; for example, bufsize 3000 with the default limit sends and reports 1024. Any failure
	 * posts code 6.
	 */
	public void sktsend(byte[] buf,final int bufsize){
		if(os == null){
		try {
			os = TcpSocket.getOutputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		}
		
		new Thread(new Runnable() {					
			public void run() {
				try{
					// Locking TSocket.this keeps concurrent sktsend threads from interleaving
					// their writes and sendsize updates.
					synchronized (TSocket.this) {
					if(bufsize >= SendByteLength)
					{
						os.write(buf,0,SendByteLength);
						sendsize = SendByteLength;
					}
					else{
						os.write(buf,0,bufsize);
						sendsize = bufsize;
					}
						os.flush();
						handle.sendMessage(handle.obtainMessage(EVT_SOCK_SENT, sendsize, 0));
					} 
				}catch(Exception e){
					handle.sendEmptyMessage(6);
					return;
				}
			}
		}).start();
	}
	
	/**
	 * Each call resolves ip on a worker thread and creates a DatagramSocket if none exists. No
	 * event is posted for this send.
	 */
	public void sktsendto(final String ip,final int port,final byte[] buf,final int bufsize){
		new Thread(){
			public void run(){
				try {
					Address = InetAddress.getByName(ip);
					if(UdpSocket == null)
						UdpSocket = new DatagramSocket();
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
				dp = new DatagramPacket(buf,bufsize,Address,port);
			    try {
					UdpSocket.send(dp);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Address = null;
				dp = null;
			}
		}.start();
	}
	
	/**
	 * Behaves like sktclose, with isshutdown set before it as well.
	 */
	public void sktshutdown(){
		isshutdown = true;
		sktclose();
	}
	
	public void sktnotify(){
		
	}
}
