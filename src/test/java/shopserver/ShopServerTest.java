package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Server rules the app never meets: refused uploads, and what a cancelled order gives back. */
public class ShopServerTest {

	private static final String BASE = "http://127.0.0.1:" + ShopServer.DEFAULT_PORT;

	@BeforeClass
	public static void startServer() throws IOException {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		ShopServer.stop();
	}

	@Before
	public void freshState() throws IOException {
		ShopServer.reset();
	}

	@Test
	public void uploadTakesOnlyAHandedOutTokenForItsKey() throws IOException {
		JsonObject tokens = api("qiniu/gettoken", "{\"u\":\"1\",\"keys\":\"[{\\\"key\\\":\\\"2_1_0.jpg\\\"}]\"}");
		String token = tokens.getAsJsonArray("data").get(0).getAsJsonObject().get("upToken").getAsString();
		byte[] file = {1, 2, 3, 4};

		assertEquals(401, upload("made-up", "2_1_0.jpg", file));
		assertEquals(403, upload(token, "2_9_0.jpg", file));
		assertTrue(ShopServer.uploadedKeys().isEmpty());

		assertEquals(200, upload(token, "2_1_0.jpg", file));
		assertArrayEquals(file, read(new URL(BASE + "/upload/2_1_0.jpg").openStream()));
	}

	@Test
	public void cancellingGivesBackTheStockAndTheCoupon() throws IOException {
		String orders = "[{\\\"storeId\\\":\\\"1\\\",\\\"couponSn\\\":\\\"C0001\\\",\\\"productList\\\":"
				+ "[{\\\"skuId\\\":\\\"1012\\\",\\\"quantity\\\":\\\"2\\\"}]}]";
		JsonObject placed = api("order/submit", "{\"u\":\"1\",\"saId\":\"1\",\"payType\":\"1\",\"orders\":\"" + orders + "\"}");
		assertEquals(200, placed.get("code").getAsInt());
		String orderSn = placed.getAsJsonObject("data").get("orderSn").getAsString();
		assertEquals("18", stockOf1012());
		assertEquals("1", api("coupon/mycouponcount", "{\"u\":\"1\"}").getAsJsonObject("data").get("unUseCount").getAsString());

		assertEquals(200, api("order/cancel", "{\"u\":\"1\",\"orderSn\":\"" + orderSn + "\"}").get("code").getAsInt());

		assertEquals("20", stockOf1012());
		assertEquals("2", api("coupon/mycouponcount", "{\"u\":\"1\"}").getAsJsonObject("data").get("unUseCount").getAsString());
	}

	private static String stockOf1012() throws IOException {
		JsonArray filter = api("product/buydetail", "{\"pId\":\"101\"}").getAsJsonObject("data").getAsJsonArray("filter");
		return filter.get(1).getAsJsonObject().get("stock").getAsString();
	}

	private static JsonObject api(String path, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/api/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new JsonParser().parse(new String(read(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** A Qiniu form upload as the SDK sends it; answers the HTTP status. */
	private static int upload(String token, String key, byte[] file) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(file);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[][] fields = {{"token", token}, {"key", key}, {"crc32", String.valueOf(crc.getValue())}};
		for (String[] field : fields) {
			body.write(("--b0undary\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(file);
		body.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/upload").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		return c.getResponseCode();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
