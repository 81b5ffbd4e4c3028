/*
 * Parses, builds and formats fixed-width device addresses of 12 characters: one type letter, a
 * 4-character house, 2-character unit, floor and room codes, and a 1-character number. The string
 * constructor checks input with isCorrect, pads a short address with zeros after the type letter
 * and slices it into the fields. The static build methods zero-pad each part through the Parse
 * helpers and prefix a type letter. The getSep methods parse an address and format a display
 * string from app resources, and the isAllow methods compare a remote address with the local house
 * address read from the app's settings.
 */
package com.taldera.m.viper.Fn;

import com.taldera.m.viper.R;
import com.taldera.o2o.app.ViperApplication;

public class ViperAddr {
	// Type letters are the first character of an address string and are parsed by name
	public enum AddrType {
		S, // home
		M, // door
		R, // entry
		Z, // center
		F, // flat
		L  // digital doorbell
	};
	/**
	 * The widths add up to VIPERADDR_LENGTH = 1+4+2+2+2+1 = 12, and VIPERADDR_HOME_LEN = 11 covers
	 * everything but the final number.
	 */
	public static final int VIPERADDR_TYPE_LEN = 1;
	public static final int VIPERADDR_HOUSE_LEN = 4;
	public static final int VIPERADDR_UNIT_LEN = 2;
	public static final int VIPERADDR_FLOOR_LEN = 2;
	public static final int VIPERADDR_ROOM_LEN = 2;
	public static final int VIPERADDR_NUM_LEN = 1;
	public static final int VIPERADDR_LENGTH = VIPERADDR_TYPE_LEN + VIPERADDR_HOUSE_LEN + VIPERADDR_UNIT_LEN + VIPERADDR_FLOOR_LEN +VIPERADDR_ROOM_LEN +VIPERADDR_NUM_LEN;
	public static final int VIPERADDR_HOME_LEN = VIPERADDR_LENGTH - VIPERADDR_NUM_LEN;
	
	/**
	 * Type has only a getter, while the five part fields are public and stay null when the
	 * no-argument constructor is used.
	 */
	private AddrType Type;
	public String House;
	public String Unit;
	public String Floor;
	public String Room;
	public String Num;
	
	public ViperAddr(String viperAddr) {
		// A null address fails here with NullPointerException, before isCorrect runs.
		StringBuffer buffer = new StringBuffer(viperAddr);
		if (!isCorrect(viperAddr)) {
			throw new IllegalArgumentException("length err:" + viperAddr + " " + viperAddr.length());
		}
		
		// Zeros go in right after the type letter, so missing characters count as leading zeros:
		// "S1" becomes "S00000000001", giving House "0000", Unit, Floor and Room "00", and Num
		// "1".
		if (buffer.length() < VIPERADDR_LENGTH){
			int insertcount = VIPERADDR_LENGTH - viperAddr.length();
			for (int i = 0; i < insertcount; i++) {
				buffer.insert(VIPERADDR_TYPE_LEN, "0");
			}
		}
		
		// valueOf cannot fail here because isCorrect already matched the first character to an
		// AddrType name.
		Type = AddrType.valueOf(buffer.substring(0, VIPERADDR_TYPE_LEN));
		House = buffer.substring(VIPERADDR_TYPE_LEN, VIPERADDR_TYPE_LEN + VIPERADDR_HOUSE_LEN);
		Unit = buffer.substring(VIPERADDR_TYPE_LEN + VIPERADDR_HOUSE_LEN, VIPERADDR_TYPE_LEN + VIPERADDR_HOUSE_LEN + VIPERADDR_UNIT_LEN);
		Floor = buffer.substring(VIPERADDR_TYPE_LEN + VIPERADDR_HOUSE_LEN + VIPERADDR_UNIT_LEN, 
							 VIPERADDR_TYPE_LEN + VIPERADDR_HOUSE_LEN + VIPERADDR_UNIT_LEN + VIPERADDR_FLOOR_LEN);
		Room =  buffer.substring(VIPERADDR_TYPE_LEN + VIPERADDR_HOUSE_LEN + VIPERADDR_UNIT_LEN + VIPERADDR_FLOOR_LEN, 
				 VIPERADDR_TYPE_LEN + VIPERADDR_HOUSE_LEN + VIPERADDR_UNIT_LEN + VIPERADDR_FLOOR_LEN + VIPERADDR_ROOM_LEN);
		Num = buffer.substring(VIPERADDR_TYPE_LEN + VIPERADDR_HOUSE_LEN + VIPERADDR_UNIT_LEN + VIPERADDR_FLOOR_LEN + VIPERADDR_ROOM_LEN, 
				 VIPERADDR_TYPE_LEN + VIPERADDR_HOUSE_LEN + VIPERADDR_UNIT_LEN + VIPERADDR_FLOOR_LEN + VIPERADDR_ROOM_LEN + VIPERADDR_NUM_LEN);
	}
	
	public ViperAddr() {
		
	}
	
	/**
	 * Every part must be non-null, since length() is called on each. A part longer than its width
	 * throws, shorter ones are zero-padded on the left so house "7" becomes "0007", and type is
	 * stored as given.
	 */
	public ViperAddr(AddrType type,
			String house, String unit,
			String floor, String room, String num) {
		if (house.length() > VIPERADDR_HOUSE_LEN || unit.length() > VIPERADDR_UNIT_LEN ||
			floor.length() > VIPERADDR_FLOOR_LEN || room.length() > VIPERADDR_ROOM_LEN || 
			num.length() > VIPERADDR_NUM_LEN){
			throw new IllegalArgumentException("length err");
		}
		
		this.Type = type;
		
		this.House = HouseParse(house);
		if (this.House == null) {
			throw new IllegalArgumentException("House err");
		}
		this.Unit = UnitParse(unit);
		if (this.Unit == null) {
			throw new IllegalArgumentException("Unit err");
		}
		this.Floor = FloorParse(floor);
		if (this.Floor == null) {
			throw new IllegalArgumentException("Floor err");
		}
		this.Room = RoomParse(room);
		if (this.Room == null) {
			throw new IllegalArgumentException("Room err");
		}
		this.Num = NumParse(num);
		if (this.Num == null) {
			throw new IllegalArgumentException("Num err");
		}
		
	}
	
	/**
	 * Accepts 1 to 12 characters whose first is an AddrType name. "X12" fails at valueOf, "s12"
	 * and "S-1" also return false, an empty string returns false, and null throws.
	 */
	public static boolean isCorrect(final String str) {
		if (str.length() > VIPERADDR_LENGTH || str.length() < VIPERADDR_TYPE_LEN) {
			return false;
		}
		
		final String terminalType = str.substring(0,VIPERADDR_TYPE_LEN); 
		
		try {
			AddrType.valueOf(terminalType);
		} catch (Exception e) {
			System.out.println(" err : " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		
		// matches needs the whole string to fit, so any lowercase letter or symbol anywhere
		// returns false.
		if (str.matches("^[A-Z0-9]*")) {
			return true;
		}
		return false;
	}
	
	public AddrType getType() {
		return Type;
	}
	
	/**
	 * Left-pads with zeros to four characters and returns null only when the input is longer; the
	 * characters are not checked, and "" gives "0000". UnitParse, FloorParse, RoomParse and
	 * NumParse follow the same rule for their widths.
	 */
	public static String HouseParse(final String house){
		if (house.length() > VIPERADDR_HOUSE_LEN){
			return null;
		}
		
		String houseCode = "";
		if (house.length() < VIPERADDR_HOUSE_LEN) {
			StringBuffer buffer = new StringBuffer(house);
			int insertcount = VIPERADDR_HOUSE_LEN - house.length();
			for (int i = 0; i < insertcount; i++) {
				buffer.insert(0, "0");
			}
			houseCode = buffer.toString();
		} else {
			houseCode = house;
		}
		
		return houseCode;
	}
	
	public static String UnitParse(final String unit){
		if (unit.length() > VIPERADDR_UNIT_LEN){
			return null;
		}

		String unitCode = "";
		if (unit.length() < VIPERADDR_UNIT_LEN) {
			StringBuffer buffer = new StringBuffer(unit);
			int insertcount = VIPERADDR_UNIT_LEN - unit.length();
			for (int i = 0; i < insertcount; i++) {
				buffer.insert(0, "0");
			}
			unitCode = buffer.toString();
		} else {
			unitCode = unit;
		}
		
		return unitCode;
	}
	

	public static String FloorParse(final String floor){
		if (floor.length() > VIPERADDR_FLOOR_LEN){
			return null;
		}
		String floorCode = "";
		if (floor.length() < VIPERADDR_FLOOR_LEN) {
			StringBuffer buffer = new StringBuffer(floor);
			int insertcount = VIPERADDR_FLOOR_LEN - floor.length();
			for (int i = 0; i < insertcount; i++) {
				buffer.insert(0, "0");
			}
			floorCode = buffer.toString();
		} else {
			floorCode = floor;
		}
		return floorCode;
	}
	

	public static String RoomParse(final String room){
		if (room.length() > VIPERADDR_ROOM_LEN){
			return null;
		}
		String roomCode = "";
		if (room.length() < VIPERADDR_ROOM_LEN) {
			StringBuffer buffer = new StringBuffer(room);
			int insertcount = VIPERADDR_ROOM_LEN - room.length();
			for (int i = 0; i < insertcount; i++) {
				buffer.insert(0, "0");
			}
			roomCode = buffer.toString();
		} else {
			roomCode = room;
		}
		return roomCode;
	}
	

	public static String NumParse(final String num){
		if (num.length() > VIPERADDR_NUM_LEN){
			return null;
		}
		String numCode = "";
		if (num.length() < VIPERADDR_NUM_LEN) {
			StringBuffer buffer = new StringBuffer(num);
			int insertcount = VIPERADDR_NUM_LEN - num.length();
			for (int i = 0; i < insertcount; i++) {
				buffer.insert(0, "0");
			}
			numCode = buffer.toString();
		} else {
			numCode = num;
		}
		return numCode;
	}
	
	public String getAddr(){
		// The enum's name is the type letter, so a parsed "S00010203041" rebuilds unchanged; after
		// the no-argument constructor every part prints as "null".
		return Type + House + Unit + Floor + Room + Num;
	}
	
	public String getAddrIgnoreNum(){
		// Replaces the number with "0", for example "S00010203043" gives "S00010203040".
		return Type + House + Unit + Floor + Room + "0";
	}
	
	public String getAddrIgnoreTypeAndNum(){
		// Ten characters: house, unit, floor and room, without the type or number.
		return House + Unit + Floor + Room;
	}
	
	// viper string 转 显示
	
	// 生成中心机地址
	public static String getCenterString(final String house){
		// House "12" gives "Z00120000000"; a house longer than four characters gives null.
		final String houseCode = HouseParse(house);
		
		if (houseCode == null) {
			return null;
		}
		
		final String unitCode = UnitParse("00");
		final String floorCode = FloorParse("00");
		final String roomCode = RoomParse("00");
		final String numCode = NumParse("0");

		return AddrType.Z + houseCode + unitCode + floorCode + roomCode + numCode;
	}
	
	public static String getSepCenterString(final String viperAddr){
		// A malformed address throws IllegalArgumentException from the constructor; null comes
		// back only for a well-formed address of another type, as in every getSep method.
		ViperAddr viperAdd = new ViperAddr(viperAddr);
		if (viperAdd.getType() != AddrType.Z) {
			return null;
		}
		// The format receives the zero-padded house code, for example "0012", not the digits as
		// typed.
		return ViperApplication.viperRes.getString(R.string.lantalk_centerString,viperAdd.House);
	}
	
	public static String getEntryString(final String house){
		final String houseCode = HouseParse(house);
		
		if (houseCode == null) {
			return null;
		}
		
		final String unitCode = UnitParse("00");
		final String floorCode = FloorParse("00");
		final String roomCode = RoomParse("00");
		final String numCode = NumParse("0");

		// Same layout as getCenterString, with type letter R.
		return AddrType.R + houseCode + unitCode + floorCode + roomCode + numCode;
	}
	
	public static String getSepEntryString(final String viperAddr){
		ViperAddr viperAdd = new ViperAddr(viperAddr);
		if (viperAdd.getType() != AddrType.R) {
			return null;
		}
		return ViperApplication.viperRes.getString(R.string.lantalk_entryString,viperAdd.House);
	}
	
	public static String getDoorString(final String house,final String unit,final String floor){
		final String houseCode = HouseParse(house);
		
		if (houseCode == null) {
			return null;
		}
		
		final String unitCode = UnitParse(unit);
		
		if (unitCode == null) {
			return null;
		}
		
		final String floorCode = FloorParse(floor);
		
		if (floorCode == null) {
			return null;
		}
		
		// Room and number are fixed at zero, so a door address carries only house, unit and floor.
		final String roomCode = RoomParse("00");
		final String numCode = NumParse("0");

		return AddrType.M + houseCode + unitCode + floorCode + roomCode + numCode;
	}
	
	public static String getSepDoorString(final String viperAddr){
		ViperAddr viperAdd = new ViperAddr(viperAddr);
		if (viperAdd.getType() != AddrType.M) {
			return null;
		}
		return ViperApplication.viperRes.getString(R.string.lantalk_unitString,viperAdd.House,viperAdd.Unit,viperAdd.Floor);
	}
	
	public static String getHomeString(final String house,final String unit,final String floor,final String room,final String num){
		// Returns null as soon as any part is longer than its width; ("1","2","3","4","5") gives
		// "S00010203045".
		final String houseCode = HouseParse(house);
		
		if (houseCode == null) {
			return null;
		}
		
		final String unitCode = UnitParse(unit);
		
		if (unitCode == null) {
			return null;
		}
		
		final String floorCode = FloorParse(floor);
		
		if (floorCode == null) {
			return null;
		}
		
		final String roomCode = RoomParse(room);
		
		if (roomCode == null){
			return null;
		}
		
		final String numCode = NumParse(num);
		
		if (numCode == null){
			return null;
		}

		return AddrType.S + houseCode + unitCode + floorCode + roomCode + numCode;
	}
	
	public static String getSepInRoomSlaveString(final String viperAddr)
	{
		ViperAddr viperAdd = new ViperAddr(viperAddr);
		if (viperAdd.getType() != AddrType.S) {
			return null;
		}
		
		// Number "0" selects the plain R.string.host text; any other digit is passed into the
		// slave format.
		if (viperAdd.Num.equals("0"))
		{
			return ViperApplication.viperRes.getString(R.string.host);
		}else{
			return ViperApplication.viperRes.getString(R.string.lantalk_inroomSlaveString,viperAdd.Num);
		}
	}
	
	public static String getSepHomeString(final String viperAddr){
		ViperAddr viperAdd = new ViperAddr(viperAddr);
		if (viperAdd.getType() != AddrType.S) {
			return null;
		}
		return ViperApplication.viperRes.getString(R.string.lantalk_roomString,viperAdd.House,viperAdd.Unit,viperAdd.Floor,viperAdd.Room);
	}
	
	public static String getSepSlaveString(final String viperAddr){
		ViperAddr viperAdd = new ViperAddr(viperAddr);
		if (viperAdd.getType() != AddrType.S) {
			return null;
		}
		return ViperApplication.viperRes.getString(R.string.lantalk_roomSlaveString,viperAdd.House,viperAdd.Unit,viperAdd.Floor,viperAdd.Room,viperAdd.Num);
	}
	
	public static String getDigiBellString(final String house,final String unit,final String floor,final String room,final String num) {
		// Same checks and padding as getHomeString, with type letter L.
		final String houseCode = HouseParse(house);
		
		if (houseCode == null) {
			return null;
		}
		
		final String unitCode = UnitParse(unit);
		
		if (unitCode == null) {
			return null;
		}
		
		final String floorCode = FloorParse(floor);
		
		if (floorCode == null) {
			return null;
		}
		
		final String roomCode = RoomParse(room);
		
		if (roomCode == null){
			return null;
		}
		
		final String numCode = NumParse(num);
		
		if (numCode == null){
			return null;
		}

		return AddrType.L + houseCode + unitCode + floorCode + roomCode + numCode;
	}
	
	public static String getSepDigiBellString(final String viperAddr) {
		ViperAddr viperAdd = new ViperAddr(viperAddr);
		if (viperAdd.getType() != AddrType.L) {
			return null;
		}
		// Only the number reaches the doorbell text; house, unit, floor and room are not shown.
		return ViperApplication.viperRes.getString(R.string.lantalk_doorbellString,viperAdd.Num);
	}
	
	public static String getSepString(final String viperAddr){
		ViperAddr viperAdd = new ViperAddr(viperAddr);
		
		// The address is parsed here and again in the chosen method; type F has no branch and
		// yields null.
		if (viperAdd.getType() == AddrType.S) {
			return getSepHomeString(viperAddr);
		} else if (viperAdd.getType() == AddrType.M) {
			return getSepDoorString(viperAddr);
		} else if (viperAdd.getType() == AddrType.R) {
			return getSepEntryString(viperAddr);
		} else if (viperAdd.getType() == AddrType.Z) {
			return getSepCenterString(viperAddr);
		} else if (viperAdd.getType() == AddrType.L) {
			return getSepDigiBellString(viperAddr);
		}
		
		return null;
	}
	
	public static boolean isSameHouse(String local,String remote){
		// Compares the first 11 characters, type letter included, so addresses that differ only in
		// the number match; a string shorter than 11 characters makes substring throw
		// StringIndexOutOfBoundsException.
		return local.substring(0, VIPERADDR_HOME_LEN).equals(remote.substring(0, VIPERADDR_HOME_LEN));
	}
	
	public static boolean isAllowLanTalk(String remote){
		
		// A remote in the local room, with any number, is refused before either address is parsed.
		if (isSameHouse(ViperApplication.getInstance().getFnSet().getHouseAddr(), remote)) {
			return false;
		}
		
		final ViperAddr vRemoteAddr = new ViperAddr(remote);
		final ViperAddr vLocalAddr = new ViperAddr(ViperApplication.getInstance().getFnSet().getHouseAddr());
		
		// L and R are refused outright and M only outside the local house and unit, so S addresses
		// of other rooms, Z and F are allowed.
		if (vRemoteAddr.Type == AddrType.L) {
			return false;
		}
		
		if (vRemoteAddr.Type == AddrType.R) {
			return false;
		}
		
		if (vRemoteAddr.Type == AddrType.M) {
			if (!vRemoteAddr.House.equals(vLocalAddr.House) || 
				!vRemoteAddr.Unit.equals(vLocalAddr.Unit)){
				return false;
			}
		}
		
		return true;
	}
	
	public static boolean isAllowMonitor(String remote){
		final ViperAddr vRemoteAddr = new ViperAddr(remote);
		final ViperAddr vLocalAddr = new ViperAddr(ViperApplication.getInstance().getFnSet().getHouseAddr());
		
		// Monitoring is allowed only for an M address in the local house and unit, or an L address
		// in the local room with any number; every other case returns false.
		if (vRemoteAddr.Type == AddrType.M) {
			if (vRemoteAddr.House.equals(vLocalAddr.House) && 
				vRemoteAddr.Unit.equals(vLocalAddr.Unit)){
				return true;
			}
		}

        if (vRemoteAddr.Type == AddrType.L) {
            if (vRemoteAddr.House.equals(vLocalAddr.House) &&
                vRemoteAddr.Unit.equals(vLocalAddr.Unit)&&
            	vRemoteAddr.Floor.equals(vLocalAddr.Floor)&&
            	vRemoteAddr.Room.equals(vLocalAddr.Room)) {
                return true;
            }
        }

		return false;
	}
}
