/*
 * Keeps six int settings on the device, each in its own RMS record store named by one of the
 * string fields, with the value held as a four-byte record at ID 1. Every setter encodes the int
 * with DataOutputStream, opens its store, overwrites record 1 or adds it when the store is empty,
 * then closes the store. Every getter opens its store, reads record 1, closes it and decodes the
 * int, returning 0 when nothing is stored or reading fails. All methods share the one recordStore
 * field, so each call opens and closes the store itself and calls must not overlap.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public final class PointStore {

	
	/**
	 * Store names for the three point values. Each name maps to a separate record store, so
	 * renaming one leaves values saved under the old name unread.
	 */
	private String pointsStoreName = "POINTS";
	private String points2StoreName = "POINTS2";
	private String points3StoreName = "POINTS3";
	/**
	 * Although named as keys, these strings are used as whole record store names, not as keys
	 * inside a shared store.
	 */
	private String operationValueKey = "operationValue";
	private String popValueKey = "popValue";
	private String hideRoleKey = "hideRole";
	/**
	 * Set by openStore and used by the method that called it; it is null until the first open and
	 * refers to a closed store between calls.
	 */
	private RecordStore recordStore = null;
	
	//初始化建立rms数据库
	private void openStore(String storeName) {
		try {
			// Passing true creates the store when it does not exist, so a first read meets an
			// empty store rather than a missing one. If opening throws, the field keeps whatever
			// it held before.
			recordStore = RecordStore.openRecordStore(storeName, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//设置点数
	public final void setPoints(int points) {
		ByteArrayOutputStream out = null;
		DataOutputStream dataOut = null;
		
		try {
			out = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(out);
			// writeInt writes four big-endian bytes; for example 300 becomes 00 00 01 2C, which
			// getPoints reads back as 300.
			dataOut.writeInt(points); // 标识为int类型
			dataOut.flush();
			
			// The value is encoded before the store is opened, so the store stays open only for
			// the record write.
			openStore(pointsStoreName);
			
			byte[] outBytes = out.toByteArray(); //将Int 转化为byte数组存入 RMS
			// Only record 1 is ever read. A newly created, empty store gives its first added
			// record ID 1, so adding here and overwriting on later calls keeps the value at that
			// ID.
			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, outBytes, 0, outBytes.length);
			} else {
				recordStore.addRecord(outBytes, 0, outBytes.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				dataOut.close();
				// Runs in finally so the store opened above is closed even when the write throws.
				closeStore();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//设置点数2
	public final void setPoints2(int points) {
		// Same steps as setPoints, against the store named by points2StoreName.
		ByteArrayOutputStream out = null;
		DataOutputStream dataOut = null;
		
		try {
			out = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(out);
			dataOut.writeInt(points); // 标识为int类型
			dataOut.flush();
			
			openStore(points2StoreName);
			
			byte[] outBytes = out.toByteArray(); //将Int 转化为byte数组存入 RMS
			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, outBytes, 0, outBytes.length);
			} else {
				recordStore.addRecord(outBytes, 0, outBytes.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				dataOut.close();
				closeStore();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//设置点数3
	public final void setPoints3(int points) {
		// Same steps as setPoints, against the store named by points3StoreName.
		ByteArrayOutputStream out = null;
		DataOutputStream dataOut = null;
		
		try {
			out = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(out);
			dataOut.writeInt(points); // 标识为int类型
			dataOut.flush();
			
			openStore(points3StoreName);
			
			byte[] outBytes = out.toByteArray(); //将Int 转化为byte数组存入 RMS
			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, outBytes, 0, outBytes.length);
			} else {
				recordStore.addRecord(outBytes, 0, outBytes.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				dataOut.close();
				closeStore();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//获取点数
	public final int getPoints() {
		byte[] readIn = null;
		ByteArrayInputStream in = null;
		DataInputStream dataIn = null;
		int points = 0;
		
		openStore(pointsStoreName);
		
		try {
			// On an empty store this throws; the exception is caught and readIn stays null, which
			// leads to the 0 return below.
			readIn = recordStore.getRecord(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The store is closed before decoding, since decoding works only on the bytes already
		// copied out of the record.
		closeStore();
		
		if (readIn == null) { // 判断是否为第一次读， 如果是，则返回 0
			return points;
		}
		
		in = new ByteArrayInputStream(readIn);
		dataIn = new DataInputStream(in);
		
		try {
			// A record shorter than four bytes makes readInt throw; the exception is caught and
			// the initial 0 is returned.
			points = dataIn.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dataIn.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.gc();
		}
		return points;
	}
	
	//获取点数2
	public final int getPoints2() {
		// Mirrors getPoints for the second points store, returning 0 when nothing has been saved
		// there.
		byte[] readIn = null;
		ByteArrayInputStream in = null;
		DataInputStream dataIn = null;
		int points2 = 0;
		
		openStore(points2StoreName);
		
		try {
			readIn = recordStore.getRecord(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		closeStore();
		
		if (readIn == null) { // 判断是否为第一次读， 如果是，则返回 0
			return points2;
		}
		
		in = new ByteArrayInputStream(readIn);
		dataIn = new DataInputStream(in);
		
		try {
			points2 = dataIn.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dataIn.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.gc();
		}
		return points2;
	}
	
	//获取点数3
	public final int getPoints3() {
		// Mirrors getPoints for the third points store, returning 0 when nothing has been saved
		// there.
		byte[] readIn = null;
		ByteArrayInputStream in = null;
		DataInputStream dataIn = null;
		int points3 = 0;
		
		openStore(points3StoreName);
		
		try {
			readIn = recordStore.getRecord(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		closeStore();
		
		if (readIn == null) { // 判断是否为第一次读， 如果是，则返回 0
			return points3;
		}
		
		in = new ByteArrayInputStream(readIn);
		dataIn = new DataInputStream(in);
		
		try {
			points3 = dataIn.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dataIn.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.gc();
		}
		return points3;
	}
	
	//关闭存储
	private void closeStore() {
		try {
			// Closes the store last opened through openStore; each method that opens a store calls
			// this once afterwards, on both the normal and the failing path.
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//删除存储
	public static void deleteStore(String storeName) {
		try {
			// Static, so it needs no instance; any failure, such as a missing store or one that is
			// still open, is silently ignored.
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception e) {
		}
	}
	
	//获取存储记录数
	public final int getRecordCount(String store) {
		int count = 0;
		// Opening creates the named store if it is missing, so an unknown name returns 0 and
		// leaves an empty store behind.
		openStore(store);
		try {
			count = recordStore.getNumRecords();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStore();
		}
		
		return count;
	}
	
	//pop数值
	public final int getPopValue() {
		byte[] readIn = null;
		ByteArrayInputStream in = null;
		DataInputStream dataIn = null;
		int value = 0;
		
		// Read the same way as getPoints, from the store named by popValueKey; an empty store
		// yields 0.
		openStore(popValueKey);
		
		try {
			readIn = recordStore.getRecord(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		closeStore();
		
		if (readIn == null) { // 判断是否为第一次读， 如果是，则返回 0
			return value;
		}
		
		in = new ByteArrayInputStream(readIn);
		dataIn = new DataInputStream(in);
		
		try {
			value = dataIn.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dataIn.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.gc();
		}
		return value;
	}
	
	/**
	 * Written the same way as setPoints, into the store named by popValueKey.
	 */
	public final void setPopValue(int points) {
		ByteArrayOutputStream out = null;
		DataOutputStream dataOut = null;
		try {
			out = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(out);
			dataOut.writeInt(points); // 标识为int类型
			dataOut.flush();
			
			openStore(popValueKey);
			
			byte[] outBytes = out.toByteArray(); //将Int 转化为byte数组存入 RMS
			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, outBytes, 0, outBytes.length);
			} else {
				recordStore.addRecord(outBytes, 0, outBytes.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				dataOut.close();
				closeStore();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//operation数值
	public final int getOperationValue() {
		byte[] readIn = null;
		ByteArrayInputStream in = null;
		DataInputStream dataIn = null;
		int value = 0;
		
		// Read the same way as getPoints, from the store named by operationValueKey; an empty
		// store yields 0.
		openStore(operationValueKey);
		
		try {
			readIn = recordStore.getRecord(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		closeStore();
		
		if (readIn == null) { // 判断是否为第一次读， 如果是，则返回 0
			return value;
		}
		
		in = new ByteArrayInputStream(readIn);
		dataIn = new DataInputStream(in);
		
		try {
			value = dataIn.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dataIn.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.gc();
		}
		return value;
	}
	
	/**
	 * Written the same way as setPoints, into the store named by operationValueKey.
	 */
	public final void setOperationValue(int points) {
		ByteArrayOutputStream out = null;
		DataOutputStream dataOut = null;
		
		try {
			out = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(out);
			dataOut.writeInt(points); // 标识为int类型
			dataOut.flush();
			
			openStore(operationValueKey);
			
			byte[] outBytes = out.toByteArray(); //将Int 转化为byte数组存入 RMS
			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, outBytes, 0, outBytes.length);
			} else {
				recordStore.addRecord(outBytes, 0, outBytes.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				dataOut.close();
				closeStore();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	//隐藏的人物状态
	public final int getHideRole() {
		byte[] readIn = null;
		ByteArrayInputStream in = null;
		DataInputStream dataIn = null;
		int value = 0;
		
		// Read the same way as getPoints, from the store named by hideRoleKey; an empty store
		// yields 0.
		openStore(hideRoleKey);
		
		try {
			readIn = recordStore.getRecord(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		closeStore();
		
		if (readIn == null) { // 判断是否为第一次读， 如果是，则返回 0
			return value;
		}
		
		in = new ByteArrayInputStream(readIn);
		dataIn = new DataInputStream(in);
		
		try {
			value = dataIn.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dataIn.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.gc();
		}
		return value;
	}
	
	/**
	 * Written the same way as setPoints, into the store named by hideRoleKey, replacing any
	 * earlier value at record 1.
	 */
	public final void setHideRole(int points) {
		ByteArrayOutputStream out = null;
		DataOutputStream dataOut = null;
		
		try {
			out = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(out);
			dataOut.writeInt(points); // 标识为int类型
			dataOut.flush();
			
			openStore(hideRoleKey);
			
			byte[] outBytes = out.toByteArray(); //将Int 转化为byte数组存入 RMS
			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, outBytes, 0, outBytes.length);
			} else {
				recordStore.addRecord(outBytes, 0, outBytes.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				dataOut.close();
				closeStore();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
