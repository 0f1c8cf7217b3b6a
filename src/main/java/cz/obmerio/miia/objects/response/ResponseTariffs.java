/*
 * Holds a list of ResponseTariff objects, created empty so getTariffs returns null only after
 * setTariffs is given null.
 */
package cz.obmerio.miia.objects.response;

import java.util.ArrayList;

public class ResponseTariffs {
	
	ArrayList<ResponseTariff> tariffs;
	
	public ResponseTariffs() {
		tariffs = new ArrayList<ResponseTariff>();
	}

	public ArrayList<ResponseTariff> getTariffs() {
		return tariffs;
	}

	public void setTariffs(ArrayList<ResponseTariff> tariffs) {
		this.tariffs = tariffs;
	}
	
}
