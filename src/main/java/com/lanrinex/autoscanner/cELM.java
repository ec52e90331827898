/*
 * Drives a request/response exchange with an ELM-style adapter. The caller passes each chunk of
 * adapter output to takeMess, which splits it into the echoed command and the reply. It runs
 * forAll, then forSamand or forOBD depending on the logical protocol, and returns the next request
 * from a queue loaded from string-array resources. The decoders convert hex reply bytes to floats
 * through getData and moveMass. Each latest value goes into element 0 of a small f* array and is
 * appended to a shared static 300-point history. Car on/off, fault codes, VIN and cleared faults
 * are reported as Handler messages.
 */
package com.lanrinex.autoscanner;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class cELM {

	// Логический протокол SAMAND
	public static final int SAMAND_CNG = 1;

	// Интерфейс
	public static final int OBD = 0;

	// Параметры вырезаемые из ответа эл. микроста
	public static final String PIDs_supported = "0100";
	public static final String Fuel_system_status = "0103";
	public static final String Engine_load = "0104";
	public static final String Coolant_temperature = "0105";
	public static final String Short_term_fuel_trim_Bank_1 = "0106";
	public static final String Long_term_fuel_trim_Bank_1 = "0107";
	public static final String Short_term_fuel_trim_Bank_2 = "0108";
	public static final String Long_term_fuel_trim_Bank_2 = "0109";
	public static final String Fuel_pressure = "010A";
	public static final String Intake_manifold_absolute_pressure = "010B";
	public static final String Engine_RPM = "010C";
	public static final String Vehicle_speed = "010D";
	public static final String Timing_advance = "010E";
	public static final String Intake_air_temperature = "010F";
	public static final String MAF_air_flow_rate = "0110";
	public static final String Throttle_position = "0111";
	public static final String Oxygen_sensors_present = "0113";
	public static final String Oxygen_sensors_B1_S1 = "0114";
	public static final String Oxygen_sensors_B1_S2 = "0115";
	public static final String Oxygen_sensors_B1_S3 = "0116";
	public static final String Oxygen_sensors_B1_S4 = "0117";
	public static final String Oxygen_sensors_B2_S1 = "0118";
	public static final String Oxygen_sensors_B2_S2 = "0119";
	public static final String Oxygen_sensors_B2_S3 = "011A";
	public static final String Oxygen_sensors_B2_S4 = "011B";

	// Запросы SAMAND-a
	public static final String req_VIN_SAMAND = "1a80";
	public static final String req_ClearErr_SAMAND = "14ff00";
	public static final String req_Err_SAMAND = "1800ff00";

	// Запросы OBD
	public static final String req_VIN_OBD = "0902";
	public static final String req_ClearErr_OBD = "04";
	public static final String req_Err_OBD = "03";

	// Номера аппаратных протоколов ELM
	private static final int OBD_29 = 7;
	private static final int OBD_11 = 6;
	// Ответы блока для принятия решений
	public static final int RECEIVE_ERR = 0;
	public static final int RECEIVE_VIN = 1;
	public static final int RECEIVE_CLEAR_ERR = 2;
	public static final int RECEIVE_CAR_ON = 3;
	public static final int RECEIVE_CAR_OFF = 4;

	// Размернасть массивов
	private static final int MASS_N = 300;

	// Массивы для графиков
	public static final int MASS_SPEED = 0;
	public static final int MASS_RPM = 1;
	public static final int MASS_VOLTAGE = 2;
	public static final int MASS_COOLENT_TEMP = 3;
	public static final int MASS_AIR_TEMP = 4;
	public static final int MASS_INJPULSWIDTH = 5;
	public static final int MASS_MAF = 6;
	public static final int MASS_TP = 7;
	public static final int MASS_OXYGEN = 8;
	public static final int MASS_ENGINE_LOAD = 9;

	// Массивы для хранения параметров графиков
	public static final float massVolt[] = new float[MASS_N];
	public static final float massSpeed[] = new float[MASS_N];
	public static final float massRPM[] = new float[MASS_N];
	public static final float massCoolentTemp[] = new float[MASS_N];
	public static final float massAirTemp[] = new float[MASS_N];
	public static final float massInjPulsWidth[] = new float[MASS_N];
	public static final float massMAF[] = new float[MASS_N];
	public static final float massThrottlePos[] = new float[MASS_N];
	public static final float massOxigen[] = new float[MASS_N];
	public static final float massEngLoad[] = new float[MASS_N];
	public static final float massFuelPre[] = new float[MASS_N];
	public static final float massAbsPre[] = new float[MASS_N];

	Handler mHandler;
	private Activity mContext;

	// Следующий запрос для отправки
	public String mainAnsver = "";
	// Очередь запросов
	private String[] reqQueue;

	// Переменнные для поддержания очереди
	int indexQueue, indexQueueHL;

	// Режим и страница отображения
	private int mainMode, mainPage;

	// Аппаратный и логический протоколы
	private int elmHardwearProtocol, elmLogicProtocol;

	// Команда принятая и ответ
	private String comand = "";
	private String ansver = "";
	public String recMas;

	// Запрос данных SAMAND
	String req_Data = "2101";

	// Массивы принятых значений
	public float fVoltage[] = { 0, 0, 0 };
	public float fSpeed[] = { 0, 0, 0 };
	public float fRPM[] = { 0, 0, 0 };
	public float fCoolentTemp[] = { 0, 0, 0 };
	public float fAirTemp[] = { 0, 0, 0 };
	public float fInjPulsWidth[] = { 0, 0, 0 };
	public float fMAF[] = { 0, 0, 0 };
	public float fThrottlePos[] = { 0, 0, 0 };
	public float fOxigen[] = { 0, 0, 0 };
	public float fEngLoad[] = { 0, 0, 0 };
	public float fFuelPres[] = { 0, 0, 0 };
	public float fAbsPres[] = { 0, 0, 0 };

	// VIN автомобиля
	public String VIN = "XXXXXXXXXXXXXXXXX";

	// Версия ELM
	public String verELM;

	// Для поддержки PID-ов
	private int PID_A, PID_B, PID_C, PID_D;

	/**
	 * Keeps the handler and activity for later use by the decoders and by setProtocol and
	 * setInterface, then loads the queue for the given protocol pair.
	 */
	public cELM(int asHardwearProtocol, int asLogicProtocol, Activity ContextOn, Handler handler) {
		mHandler = handler;
		mContext = ContextOn;
		elmHardwearProtocol = asHardwearProtocol;
		elmLogicProtocol = asLogicProtocol;
		loadQueue(asHardwearProtocol, asLogicProtocol, ContextOn);
	}

	// Загружает очередь запросов для протокола и интерфейса
	private void loadQueue(int asHardwearProtocol, int asLogicProtocol, Activity ContextOn) {
		indexQueue = 0;
		switch (asLogicProtocol) {
		case SAMAND_CNG:
			reqQueue = ContextOn.getResources().getStringArray(R.array.requestSamandQueue);
			indexQueueHL = reqQueue.length;
			break;
		case OBD:
			switch (asHardwearProtocol) {
			case OBD_11:
				reqQueue = ContextOn.getResources().getStringArray(R.array.requestOBDQueue_11);
				break;
			case OBD_29:
				reqQueue = ContextOn.getResources().getStringArray(R.array.requestOBDQueue_29);
				break;
			default:
				reqQueue = ContextOn.getResources().getStringArray(R.array.requestOBDQueue_11);
				break;
			}
			break;
		}

	}

	// вызывать для записи сообщения в метод и получения ответн. строки
	public String takeMess(String mes) {
		mainAnsver = "";
		makeMass(mes);
		if (!comand.equals("") && !ansver.equals("")) {

			recMas = comand + " : " + ansver;
			// AT replies common to both protocols are handled before the protocol-specific handler
			// runs.
			forAll();
			switch (elmLogicProtocol) {
			case SAMAND_CNG:
				forSamand();
				// Example: with 6 entries the pointer reaches 6 and is set to 5, so entry 5 is
				// resent on every call.
				if (indexQueue == reqQueue.length) {
					indexQueue = reqQueue.length - 1;
				}
				break;

			case OBD:
				forOBD();
				// All three mainMode branches apply the same wrap to the entry 8 from the end.
				switch (mainMode) {
				case 1:
					if (indexQueue == reqQueue.length) {
						indexQueue = reqQueue.length - 8;
					}
					break;
				case 2:
					if (indexQueue == reqQueue.length) {
						indexQueue = reqQueue.length - 8;
					}
					break;
				default:
					if (indexQueue == reqQueue.length) {
						indexQueue = reqQueue.length - 8;
					}
					break;
				}
				break;
			}

			// The entry is returned and the pointer is then advanced, so after this step
			// indexQueue names the entry after the one just sent.
			mainAnsver = reqQueue[indexQueue];
			indexQueue++;
			// Clearing both fields lets makeMass start a new pair on the next call.
			comand = "";
			ansver = "";
		}

		// The queue holds a bare atsp, and the current hardware protocol number is appended here,
		// e.g. atsp6. forAll then expects OK for exactly that text.
		if (mainAnsver.equals("atsp")) {
			mainAnsver += elmHardwearProtocol;
		}

		return mainAnsver;
	}

	// Устанавливает отображаемые параметры для OBD
	public void setPage(int mode, int page) {
		mainMode = mode;
		mainPage = page;
		if (elmLogicProtocol == OBD) {

			switch (mode)
			/*
			 * mainMode :<br> <b>1 - три графика</b><br> 2 - один график
			 */
			{
			case 1:
				switch (page)
				/*
				 * mainPage :<br> 0 - rpm, speed<br> 1 - temp<br> 2 -
				 * Voltage, tp<br> 3 - maf
				 */
				{
				case 0:
					reqQueue[reqQueue.length - 2] = Vehicle_speed;
					reqQueue[reqQueue.length - 1] = Engine_RPM;
					break;
				case 1:
					reqQueue[reqQueue.length - 2] = Intake_air_temperature;
					reqQueue[reqQueue.length - 1] = Coolant_temperature;
					break;
				case 2:
					// atrv is parsed by forAll, so voltage is polled through the same queue as the
					// PIDs.
					reqQueue[reqQueue.length - 2] = "atrv";
					reqQueue[reqQueue.length - 1] = Throttle_position;
					break;
				case 3:
					reqQueue[reqQueue.length - 2] = MAF_air_flow_rate;
					reqQueue[reqQueue.length - 1] = Vehicle_speed;
					break;
				}

				break;
			case 2:
				switch (page)
				/*
				 * 0 - vs<br> 1 - rpm<br> 2 - voltage<br> 3 - temp<br> 4 - air<br>
				 * 5 - engine load<br> 6 - maf<br> 7 - tp<br> 8 - eco
				 */
				{
				case 0:
					reqQueue[reqQueue.length - 1] = Vehicle_speed;
					break;
				case 1:
					reqQueue[reqQueue.length - 1] = Engine_RPM;
					break;
				case 2:
					reqQueue[reqQueue.length - 1] = "atrv";
					break;
				case 3:
					reqQueue[reqQueue.length - 1] = Coolant_temperature;
					break;
				case 4:
					reqQueue[reqQueue.length - 1] = Intake_air_temperature;
					break;
				case 5:
					reqQueue[reqQueue.length - 1] = Engine_load;
					break;
				case 6:
					reqQueue[reqQueue.length - 1] = MAF_air_flow_rate;
					break;
				case 7:
					reqQueue[reqQueue.length - 1] = Throttle_position;
					break;
				case 8:
					// Page 8 polls PID 0115, which forOBD scales by 1/200.
					reqQueue[reqQueue.length - 1] = Oxygen_sensors_B1_S2;
					break;
				}
				break;

			}
		}

	}

	// Устанавливает номер протокола
	public void setProtocol(int Protocol) {
		// Reloading the queue sets indexQueue to 0, so sending restarts at the first entry.
		elmHardwearProtocol = Protocol;
		loadQueue(elmHardwearProtocol, elmLogicProtocol, mContext);
	}

	// Устанавливает интерфейс SAMAND или OBD (1 или 0)
	public void setInterface(int Interface) {
		elmLogicProtocol = Interface;
		loadQueue(elmHardwearProtocol, elmLogicProtocol, mContext);
	}

	// Обработка принятых OBD запросов
	private void forOBD() {
		if (comand.equals(PIDs_supported)) {
			// With no link to the car, the queue restarts from the beginning and the car is
			// reported off.
			if (ansver.contains("UNABLE TO CONNECT")) {
				indexQueue = 0;
				mHandler.obtainMessage(RECEIVE_CAR_OFF).sendToTarget();
			} else {
				// A valid support reply is also what reports the car as on.
				if (ansver.contains("41 00")) {

					String startPos = "41 00", str;
					int stavka = 1, nByte = 1;

					// stavka picks the byte after the header, so 1..4 give A..D. A reply that is
					// not hex at that position makes parseInt throw NumberFormatException.
					str = getData(stavka, nByte, startPos, ansver);
					PID_A = Integer.parseInt(str, 16);

					stavka = 2;
					str = getData(stavka, nByte, startPos, ansver);
					PID_B = Integer.parseInt(str, 16);

					stavka = 3;
					str = getData(stavka, nByte, startPos, ansver);
					PID_C = Integer.parseInt(str, 16);

					stavka = 4;
					str = getData(stavka, nByte, startPos, ansver);
					PID_D = Integer.parseInt(str, 16);

					mHandler.obtainMessage(RECEIVE_CAR_ON).sendToTarget();

				}

			}

		}

		// Get Errors
		if (comand.equals(req_Err_OBD) && ansver.contains("43")) {

			// Skips the first "43 " and cuts a fixed 3 codes of 2 bytes each at 3 chars per byte,
			// i.e. 18 chars. A shorter reply throws StringIndexOutOfBoundsException.
			int index = ansver.indexOf("43 ") + 3;
			int numberErr = 3;
			String Errors = ansver.substring(index, index + 3 * (2 * numberErr));
			Message msg = mHandler.obtainMessage(RECEIVE_ERR, numberErr, elmLogicProtocol, Errors);
			mHandler.sendMessage(msg);

		}

		// Clear Errors
		if (comand.equals(req_ClearErr_OBD) && ansver.contains("44")) {
			mHandler.obtainMessage(RECEIVE_CLEAR_ERR).sendToTarget();
		}

		// Get VIN OBD
		if (comand.equals(req_VIN_OBD) && ansver.contains("49 02 01") && ansver.contains("49 02 02") && ansver.contains("49 02 03") && ansver.contains("49 02 04") && ansver.contains("49 02 05")) {

			// Each of the five 49 02 0n lines carries four data bytes written as 12 chars. The
			// header plus its space is 9 chars, hence the +9.
			VIN = "";
			int index = ansver.indexOf("49 02 01") + 9;
			VIN = ansver.substring(index, index + 12);

			index = ansver.indexOf("49 02 02") + 9;
			VIN += ansver.substring(index, index + 12);

			index = ansver.indexOf("49 02 03") + 9;
			VIN += ansver.substring(index, index + 12);

			index = ansver.indexOf("49 02 04") + 9;
			VIN += ansver.substring(index, index + 12);

			index = ansver.indexOf("49 02 05") + 9;
			VIN += ansver.substring(index, index + 12);

			// Reads every 3-char group as a hex byte. Only digits and uppercase letters other than
			// I, O and Q are kept, e.g. "57 " gives W and "00 " is skipped.
			int z;
			StringBuilder sB = new StringBuilder();
			for (int i = 0; i < VIN.length() / 3; i++) {
				z = Integer.parseInt(VIN.substring(i * 3, i * 3 + 2), 16);
				if (((z > 0x2F && z < 0x3A) || (z > 0x40 && z < 0x5B)) && z != 0x49 && z != 0x4F && z != 0x51) {
					sB.append((char) z);
				}
			}
			VIN = sB.toString();
		}

		// Vehicle_speed
		if (comand.equals(Vehicle_speed) && ansver.contains("41 0D")) {
			String str, startPos = "41 0D";
			int stavka = 1, nByte = 1;
			str = getData(stavka, nByte, startPos, ansver);
			// Speed is byte A with no scaling.
			moveMass(str, fSpeed, massSpeed, nByte, 0, 1);
		}

		// Engine_RPM
		if (comand.equals(Engine_RPM) && ansver.contains("41 0C")) {
			String str, startPos = "41 0C";
			int stavka = 1, nByte = 2;
			str = getData(stavka, nByte, startPos, ansver);
			// Joins A and B high byte first and multiplies by 0.25, e.g. 1A F8 = 6904 gives 1726.
			moveMass(str, fRPM, massRPM, nByte, 0, 0.25f);
		}

		// Coolant_temperature
		if (comand.equals(Coolant_temperature) && ansver.contains("41 05")) {
			String str, startPos = "41 05";
			int stavka = 1, nByte = 1;
			str = getData(stavka, nByte, startPos, ansver);
			moveMass(str, fCoolentTemp, massCoolentTemp, nByte, 40, 1);
		}

		// Intake_air_temperature
		if (comand.equals(Intake_air_temperature) && ansver.contains("41 0F")) {
			String str, startPos = "41 0F";
			int stavka = 1, nByte = 1;
			str = getData(stavka, nByte, startPos, ansver);
			moveMass(str, fAirTemp, massAirTemp, nByte, 40, 1);
		}

		// Throttle_position
		if (comand.equals(Throttle_position) && ansver.contains("41 11")) {
			String str, startPos = "41 11";
			int stavka = 1, nByte = 1;
			str = getData(stavka, nByte, startPos, ansver);
			// Maps 0..255 to 0..100, so 0xFF gives 100; engine load below uses the same formula.
			moveMass(str, fThrottlePos, massThrottlePos, nByte, 0, 100 / (float) 255);
		}

		// Engine_load
		if (comand.equals(Engine_load) && ansver.contains("41 04")) {
			String str, startPos = "41 04";
			int stavka = 1, nByte = 1;
			str = getData(stavka, nByte, startPos, ansver);
			moveMass(str, fEngLoad, massEngLoad, nByte, 0, 100 / (float) 255);
		}

		// MAF_air_flow_rate
		if (comand.equals(MAF_air_flow_rate) && ansver.contains("41 10")) {
			String str, startPos = "41 10";
			int stavka = 1, nByte = 2;
			str = getData(stavka, nByte, startPos, ansver);
			// Example: 01 F4 = 500, times 0.01, gives 5.0.
			moveMass(str, fMAF, massMAF, nByte, 0, 0.01f);
		}

		// Fuel_pressure
		if (comand.equals(Fuel_pressure) && ansver.contains("41 0A")) {
			String str, startPos = "41 0A";
			int stavka = 1, nByte = 1;
			str = getData(stavka, nByte, startPos, ansver);
			// Example: 0x64 = 100, times 3, gives 300.
			moveMass(str, fFuelPres, massFuelPre, nByte, 0, 3);
		}

		// Intake_manifold_absolute_pressure
		if (comand.equals(Intake_manifold_absolute_pressure) && ansver.contains("41 0B")) {
			String str, startPos = "41 0B";
			int stavka = 1, nByte = 1;
			str = getData(stavka, nByte, startPos, ansver);
			moveMass(str, fAbsPres, massAbsPre, nByte, 0, 1);
		}

		// Oxygen_sensors
		if (comand.equals(Oxygen_sensors_B1_S2) && ansver.contains("41 15")) {
			String str, startPos = "41 15";
			int stavka = 1, nByte = 1;
			str = getData(stavka, nByte, startPos, ansver);
			// Example: 0xC8 = 200 gives 1.0.
			moveMass(str, fOxigen, massOxigen, nByte, 0, 1 / (float) 200);
		}

	}

	// отделяет команды и ответы друг от друга и записывает в переменные
	private void makeMass(String mes) {
		char ch;
		String str = "";
		for (int i = 0; i < mes.length(); i++) {
			ch = mes.charAt(i);
			if (ch == '\r' || ch == '\n' || ch == '>') {
				if (comand.equals("")) {
					comand = str;
					str = "";
				} else if (ch == '>') {
					ansver = str;
				}
			} else {
				str += ch;
			}
		}
	}

	// Возвращает массив графика по индексу
	public float[] getMass(int indexOfMass) {
		float mass[] = new float[MASS_N];
		switch (indexOfMass) {
		case MASS_SPEED:
			mass = massSpeed;
			break;
		case MASS_RPM:
			mass = massRPM;
			break;
		case MASS_VOLTAGE:
			mass = massVolt;
			break;
		case MASS_COOLENT_TEMP:
			mass = massCoolentTemp;
			break;
		case MASS_AIR_TEMP:
			mass = massAirTemp;
			break;
		case MASS_INJPULSWIDTH:
			mass = massInjPulsWidth;
			break;
		case MASS_MAF:
			mass = massMAF;
			break;
		case MASS_TP:
			mass = massThrottlePos;
			break;
		case MASS_ENGINE_LOAD:
			mass = massEngLoad;
			break;
		case MASS_OXYGEN:
			mass = massOxigen;
			break;
		}

		return mass;
	}

	// Обработка принятых запросов, общих для всех протоколов
	private void forAll() {
		if (comand.equals("atz")) {
			verELM = ansver;
		}

		if (comand.equals("atrv")) {
			// A reply such as 12.3V is cut before the first V and parsed with no scaling. A reply
			// with no V makes substring throw.
			int end = ansver.indexOf("V");
			String volt = ansver.substring(0, end);
			moveMass(volt, fVoltage, massVolt);
		}

		// При неправильном ответе сбрасывает очередь на 1 запрос
		if (comand.equals("atsp" + elmHardwearProtocol) && !ansver.equals("OK")) {
			indexQueue = 0;
		}

		// При неправильном ответе сбрасывает очередь на 1 запрос
		if (comand.equals("ath1") && !ansver.equals("OK")) {
			indexQueue = 0;
		}

		// При неправильном ответе сбрасывает очередь на 1 запрос
		if (comand.equals("at@1") && !ansver.equals("OBDII to RS232 Interpreter")) {
			indexQueue = 0;
		}

		// При неправильном ответе сбрасывает очередь на 1 запрос
		if (comand.equals("atal") && !ansver.equals("OK")) {
			indexQueue = 0;
		}

		if (comand.equals("atiia 11") && !ansver.equals("OK")) {
			indexQueue = 0;
		}

		// contains() matches atcf and atcm with any argument.
		if (comand.contains("atcf") && !ansver.equals("OK")) {
			indexQueue = 0;
		}

		if (comand.contains("atcm") && !ansver.equals("OK")) {
			indexQueue = 0;
		}

	}

	// Обработка принятых запросов для SAMAND
	private void forSamand() {
		// Command 81 must answer with this bus-init text; otherwise the queue restarts and the car
		// is reported off.
		if (comand.equals("81") && !ansver.contains("BUS INIT: OK83 F1 11 C1")) {
			indexQueue = 0;
			mHandler.obtainMessage(RECEIVE_CAR_OFF).sendToTarget();
		} else if (comand.equals("81")) {
			mHandler.obtainMessage(RECEIVE_CAR_ON).sendToTarget();
		}

		// Get VIN SAMAND
		if (comand.equals(req_VIN_SAMAND)) {
			if (!ansver.contains("F1 11 73 5A")) {
				indexQueue = 0;
			} else {
				indexQueue--;
				// Takes the bytes after the first "5A " minus the last 3 chars. arg1 is the byte
				// count at 3 chars per byte.
				int index = ansver.indexOf("5A ") + 3;
				String vinBytes = ansver.substring(index, ansver.length() - 3);
				Message msg = mHandler.obtainMessage(RECEIVE_VIN, vinBytes.length() / 3, elmLogicProtocol, vinBytes);
				mHandler.sendMessage(msg);
			}
		}

		// Get Errors SAMAND
		if (comand.equals(req_Err_SAMAND)) {
			if (!ansver.contains("F1 11 58")) {
				indexQueue = 0;
			} else {
				indexQueue--;
				int index = ansver.indexOf("58 ") + 3;
				// The byte after 58 is a hex count, e.g. 02 gives 2. The rest, minus the last 3
				// chars, is sent as the code bytes.
				int numberErr = Integer.decode("0x" + ansver.substring(index, index + 2));

				String errors = ansver.substring(index + 3, ansver.length() - 3);
				Message msg = mHandler.obtainMessage(RECEIVE_ERR, numberErr, elmLogicProtocol, errors);
				mHandler.sendMessage(msg);

			}
		}

		// Clear Errors SAMAND
		if (comand.equals(req_ClearErr_SAMAND) && ansver.contains("F1 11 54")) {
			mHandler.obtainMessage(RECEIVE_CLEAR_ERR).sendToTarget();
		}

		// Data SAMAND
		if (comand.equals(req_Data)) {
			if (!ansver.contains("80 F1 11 58 61")) {
				indexQueue = 0;
			} else {
				String str, startPos = "58 61";
				// Byte numbers count from the 58 61 header, with 1 as the first byte after it.
				// Two-byte values are read low byte first under SAMAND.
				int stavka = 20, nByte = 1;

				// 20 байт VS
				str = getData(stavka, nByte, startPos, ansver);
				moveMass(str, fSpeed, massSpeed, nByte, 0, 1);

				// 21 и 22 байты RPM
				stavka = 21;
				nByte = 2;
				str = getData(stavka, nByte, startPos, ansver);
				moveMass(str, fRPM, massRPM, nByte, 0, 1);

				// 5 байт Температура охл. жид.
				stavka = 5;
				nByte = 1;
				str = getData(stavka, nByte, startPos, ansver);
				// Example: 0x8C = 140 gives (140 - 55) * 0.78 = 66.3.
				moveMass(str, fCoolentTemp, massCoolentTemp, nByte, 55, 0.78f);

				// 7 байт Температура возд.
				stavka = 7;
				nByte = 1;
				str = getData(stavka, nByte, startPos, ansver);
				moveMass(str, fAirTemp, massAirTemp, nByte, 55, 0.78f);

				// 13 и 14 байты
				stavka = 13;
				nByte = 2;
				str = getData(stavka, nByte, startPos, ansver);
				moveMass(str, fInjPulsWidth, massInjPulsWidth, nByte, 0, (float) 2 / 250);

				// 12 байт
				stavka = 12;
				nByte = 1;
				str = getData(stavka, nByte, startPos, ansver);
				moveMass(str, fMAF, massMAF, nByte, 0, 0.0139f);

				// 8 байт
				stavka = 8;
				nByte = 1;
				str = getData(stavka, nByte, startPos, ansver);
				moveMass(str, fThrottlePos, massThrottlePos, nByte, 0, 0.6757f);

				// 27 байт
				stavka = 27;
				nByte = 1;
				str = getData(stavka, nByte, startPos, ansver);
				moveMass(str, fOxigen, massOxigen, nByte, 0, 0.00392f);

			}
		}

	}

	// Запись в массив float полученного параметра
	private void moveMass(String strParam, float fParam[], float mass[]) {
		fParam[0] = Float.parseFloat(strParam);
		for (int i = 0; i < mass.length - 1; i++) {
			mass[i] = mass[i + 1];
		}
		mass[mass.length - 1] = fParam[0];
	}

	// Запись в массив float полученного параметра
	private void moveMass(String strParam, float fParam[], float mass[], int nByte, float offSet, float koeff) {
		int TH, TL, result = 0;
		switch (nByte) {
		case 1:
			TH = Integer.decode("0x" + strParam.substring(0, 2));
			result = TH;
			fParam[0] = (result - offSet) * koeff;
			break;
		case 2:
			TH = Integer.decode("0x" + strParam.substring(0, 2));
			TL = Integer.decode("0x" + strParam.substring(3, 5));
			if (elmLogicProtocol == SAMAND_CNG) {
				result = TL * 256 + TH;
				fParam[0] = (result - offSet) * koeff;
			}
			if (elmLogicProtocol == OBD) {
				result = TH * 256 + TL;
				fParam[0] = (result - offSet) * koeff;
			}
			break;
		}
		for (int i = 0; i < mass.length - 1; i++) {
			mass[i] = mass[i + 1];
		}
		mass[mass.length - 1] = fParam[0];
	}

	// Вырезание из строки конкретной переменнной
	// nByte - номер байта после startPos
	// nStr - количество принимаемых байт (1 или 2)
	private String getData(int nByte, int nStr, String startPos, String str) {
		int lengh = 0;

		switch (nStr) {
		case 1:
			lengh = 2;
			break;
		case 2:
			lengh = 5;
			break;
		}

		int pos = 3 + nByte * 3;
		return str.substring(ansver.indexOf(startPos) + pos, ansver.indexOf(startPos) + pos + lengh);
	}

	/**
	 * Returns the pointer to the next queue entry as a decimal string.
	 */
	public String getIndexQueue() {
		return String.valueOf(indexQueue);
	}

	/**
	 * The next takeMess that completes a pair sends the first queue entry.
	 */
	public void clearIndex() {
		indexQueue = 0;
	}

}
