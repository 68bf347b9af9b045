package calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * r0, mass and Q look-ups in the shipped tables.
 */
public class ConfigTest{

	/**
	 * getR0 takes the daughter; the table is keyed by the parent.
	 */
	@Test
	public void r0OfEvenEvenDaughterIsTabulatedForItsParent(){
		// 212Po decays to 208Pb
		assertEquals("1.5212 4", Config.getR0(82, 126).s() + " " + Config.getR0(82, 126).ds());
	}

	@Test
	public void r0OfOtherDaughtersFromEvenEvenNeighbours(){
		// odd Z: 236U and 238Pu
		assertEquals((1.5168+1.5013)/2, Config.getR0(93, 144).x(), 1e-9);
		// odd-odd: the four corners
		assertEquals((1.5168+1.5143+1.5013+1.4979)/4, Config.getR0(93, 145).x(), 1e-9);
		// only 102Sn of 101In and 102Sn is listed
		assertEquals(1.70, Config.getR0(51, 52).x(), 1e-9);
		// Odd N: neither (30,30) nor (30,32) is listed.
		assertNull(Config.getR0(30, 31));
	}

	@Test
	public void massAndQFromAME(){
		// In micro-u.
		assertEquals(4002603.254, Config.getMass("4HE").x(), 1e-3);
		assertEquals(8954.20, Config.getQAFromAME("212PO").x(), 0.01);
		// 4HE has no daughter entry, so null.
		assertNull(Config.getQAFromAME("4HE"));
	}
}
