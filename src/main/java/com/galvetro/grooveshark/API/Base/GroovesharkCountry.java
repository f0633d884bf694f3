/*
 * Serializable holder for the country values sent with requests. The field defaults apply when the
 * no-argument constructor is used, and the other constructor sets all six fields.
 */
package com.galvetro.grooveshark.API.Base;

import java.io.Serializable;

public class GroovesharkCountry implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String CC4 = "0";
	public String CC1 = "18014398509481984";
	public String IPR = "10180";
	public String CC2 = "0";
	public String ID = "55";
	public String CC3 = "0";

	public GroovesharkCountry()
	{

	}

	/**
	 * Parameter order differs from field order: CC3, CC2, ID, CC1, CC4, then IPR.
	 */
	public GroovesharkCountry(String myCC3, String myCC2, String myID, String myCC1, String myCC4, String IPR)
	{
		this.CC3 = myCC3;
		this.CC2 = myCC2;
		this.ID = myID;
		this.CC1 = myCC1;
		this.CC4 = myCC4;
		this.IPR = IPR;
	}
}
