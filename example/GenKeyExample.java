import com.pellavio.ps.rsa.RsaGenUtil;
import com.pellavio.ps.rsa.dto.RsaKey;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Generates a merchant terminal's key: writes the PKCS12 keystore to MERCHANT_TERMINAL.pfx and
 * prints its password, the certificate's expiry and the PEM certificate.
 * Arguments: merchantId terminalId [password]
 */
public class GenKeyExample {

	public static void main(String[] args) throws Exception {
		// A third argument is optional; without one the password passed on is null.
		RsaKey rsaKey = RsaGenUtil.genRsaKeyByMerchantInfo(args[0], args[1], args.length > 2 ? args[2] : null);
		// Ids M1 and T1 give the file M1_T1.pfx.
		Path pfx = Path.of(args[0] + "_" + args[1] + ".pfx");
		// Overwrites any existing file of that name.
		Files.write(pfx, rsaKey.getPriPfx());
		System.out.println("pfx: " + pfx);
		System.out.println("password: " + rsaKey.getPriPfxPass());
		System.out.println("expires: " + rsaKey.getPubCerExpire());
		System.out.println(rsaKey.getPubCer());
	}
}
