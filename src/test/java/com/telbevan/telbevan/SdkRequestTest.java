/*
 * Checks the SDK's LAN and cloud requests, its frame decoder and its two device probes against the
 * loopback heaters reached through the inherited standIn, using app, waitFor and runFor. The
 * callback built by into() turns each answer or failure into one string in a thread-safe list, so
 * assertions compare plain text whatever thread calls back. The first test follows one socket's
 * whole life: connect, answer over the LAN, two requests at once, a drop and reconnect, release,
 * and then the cloud fallback.
 */
package com.telbevan.telbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telbevan.lianheater_dimplex.LoopbackTest;
import com.telbevan.lian.been.SendCommandHelper;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.probe.RemoteProbeThread;
import com.telbevan.telbevan.request.ParamsHelper;
import com.telbevan.telbevan.request.netty.ClientDecoder;
import com.telbevan.telbevan.request.netty.msg.ReceiveMsg;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;

/** Job 17: the SDK's requests over the LAN socket and the cloud, and its probing. */
public class SdkRequestTest extends LoopbackTest {
	/**
	 * The test thread polls this list while the SDK's callbacks add to it from their own threads,
	 * so it is copy-on-write.
	 */
	private final List<String> answers = new CopyOnWriteArrayList<String>();
	private final ResponseCallBack callBack = into(answers);

	/**
	 * Formats a success as flag, suc and data1, so flag 61 with {"suc":"00","data1":"x"} gives "61
	 * 00 x". A missing key reads as an empty string through optString, so a reply without data1
	 * gives "61 00 ".
	 */
	private static ResponseCallBack into(List<String> answers) {
		return new ResponseCallBack() {
			@Override
			public void onSuccess(int flag, JSONObject jsonObject) {
				answers.add(flag + " " + jsonObject.optString("suc") + " " + jsonObject.optString("data1"));
			}

			@Override
			public void onFailed(Exception e) {
				answers.add("failed " + e.getMessage());
			}
		};
	}

	/**
	 * The LAN ip and the cloud serverIp both point at loopback, so requestData can take either
	 * route, depending on whether the local socket is connected.
	 */
	private final DeviceItemBean heater = new DeviceItemBean.DeviceItemBuilder().deviceId("LC2-HT-0001").key("123456")
			.ip("127.0.0.1").serverIp("http://127.0.0.1:6001").build();

	@Test
	public void statusGoesOverTheLanSocketElseThroughTheCloud() throws Exception {
		RequestHelper requests = RequestHelper.getInstance();
		List<String> pushed = new CopyOnWriteArrayList<String>();
		// The registered listener is also told of LAN answers, as cmd plus data1, which the second
		// assert below checks.
		requests.registerListener((cmd, json) -> pushed.add(cmd + " " + json.optString("data1")));
		requests.createSocket("127.0.0.1");
		// The test waits for the connection before sending, so the first request goes over the LAN
		// socket and not the cloud.
		waitFor("the LAN socket", 5000, requests::isLocalConnected);

		String status = SendCommandHelper.getDeviceStatus("LC2-HT-0001", "123456");
		requests.requestData(heater, status, callBack);
		String data = standIn.heater("LC2-HT-0001").data();
		waitFor("the LAN answer", 5000, () -> !answers.isEmpty());
		assertEquals("61 00 " + data, answers.get(0));
		assertEquals("61 " + data, pushed.get(0));
		assertTrue(standIn.received.get(standIn.received.size() - 1).startsWith("lan 127.0.0.1 <- "));

		// two requests at once: each answer goes to its own request's callback
		List<String> versions = new CopyOnWriteArrayList<String>();
		// Both requests share one socket. If the answers were crossed, versions would hold the "61
		// 00 ..." string and answers the "10 00 " one.
		requests.requestLocalData("127.0.0.1", ParamsHelper.getUpdateVersionInfo("LC2-HT-0001"), into(versions));
		requests.requestLocalData("127.0.0.1", status, callBack);
		waitFor("both answers", 5000, () -> answers.size() > 1 && !versions.isEmpty());
		assertEquals(List.of("61 00 " + data, "61 00 " + data), answers);
		assertEquals(List.of("10 00 "), versions);

		// the heater drops off the LAN: reconnects are tried until it is back
		standIn.setOnLan(standIn.heater("LC2-HT-0001"), false);
		waitFor("the socket to drop", 5000, () -> !requests.isLocalConnected());
		// The heater is kept off the LAN for three seconds, so reconnect attempts fail for a while
		// before it comes back.
		runFor(3000);
		standIn.setOnLan(standIn.heater("LC2-HT-0001"), true);
		waitFor("the socket to come back", 8000, requests::isLocalConnected);

		requests.releaseSocket();
		waitFor("the socket to close", 5000, () -> !requests.isLocalConnected());
		// With the socket released, the same requestData call must fall back to the bean's
		// serverIp, and the heater's log entry must start with "cloud <- ".
		requests.requestData(heater, status, callBack);
		waitFor("the cloud answer", 5000, () -> answers.size() > 2);
		assertEquals("61 00 " + data, answers.get(2));
		assertTrue(standIn.received.get(standIn.received.size() - 1).startsWith("cloud <- "));
	}

	@Test
	public void decodedFramesLeaveNoBufferBehind() {
		// Passing false prefers heap buffers. The allocator's metric counts the heap bytes still
		// held by its buffers, so 0 afterwards means the decoder released the inbound buffer.
		UnpooledByteBufAllocator allocator = new UnpooledByteBufAllocator(false);
		EmbeddedChannel channel = new EmbeddedChannel(new ClientDecoder());
		// The length field 000f is hexadecimal 15, which is the length of {"wifi_cmd":61}, the
		// body between "##000f" and "&&".
		channel.writeInbound(allocator.heapBuffer().writeBytes("##000f{\"wifi_cmd\":61}&&".getBytes()));
		assertEquals(61, ((ReceiveMsg) channel.readInbound()).getUid());
		assertEquals(0, allocator.metric().usedHeapMemory());
	}

	@Test
	public void requestsWithoutSocketOrUrlFail() throws Exception {
		// There is no waitFor here, so all three failures must reach the callback before the calls
		// return: no connected socket, an empty URL and a null bean.
		RequestHelper.getInstance().requestLocalData("127.0.0.1", "{}", callBack);
		RequestHelper.getInstance().requestRemoteData("", "{}", callBack);
		RequestHelper.getInstance().requestData(null, "{}", callBack);
		assertEquals(3, answers.size());
		assertTrue(answers.stream().allMatch(a -> a.startsWith("failed")));
	}

	@Test
	public void probeReportsHeaterOnlineThenOfflineWhenItStopsAnswering() throws Exception {
		// With 0001 out of the cloud, its ONLINE status can only come from its LAN announcements.
		standIn.heater("LC2-HT-0001").inCloud = false;
		standIn.setOnLan(standIn.heater("LC2-HT-0002"), false);
		LinkedList<DeviceItemBean> list = new LinkedList<DeviceItemBean>();
		list.add(new DeviceItemBean.DeviceItemBuilder().deviceId("LC2-HT-0001").key("123456").deviceStatus(DeviceStatus.OFFLINE).build());
		list.add(new DeviceItemBean.DeviceItemBuilder().deviceId("LC2-HT-0099").key("000000").deviceStatus(DeviceStatus.OFFLINE).build());
		List<DeviceStatus> reported = new CopyOnWriteArrayList<DeviceStatus>();
		// The listener records only the first bean's status, which belongs to 0001. The unknown
		// 0099 is in the list but is never reported on.
		DeviceProbeHelper.getInstance().startProbe(app, list, beans -> reported.add(beans.get(0).getDeviceStatus()));

		waitFor("online", 6000, () -> reported.contains(DeviceStatus.ONLINE));
		// The probe filled in the bean's ip from where 0001 announced itself.
		assertEquals("127.0.0.1", list.get(0).getIp());
		standIn.setOnLan(standIn.heater("LC2-HT-0001"), false);
		waitFor("offline", 12000, () -> reported.get(reported.size() - 1) == DeviceStatus.OFFLINE);
	}

	@Test
	public void cloudProbeMarksOnlyTheSilentHeaterOffline() throws Exception {
		LinkedList<DeviceItemBean> list = new LinkedList<DeviceItemBean>();
		list.add(new DeviceItemBean.DeviceItemBuilder().deviceId("LC2-HT-0001").key("123456").serverIp("http://127.0.0.1:6001").build());
		list.add(new DeviceItemBean.DeviceItemBuilder().deviceId("LC2-HT-0003").key("111111").serverIp("http://127.0.0.1:6001").build());
		// The listener does nothing. The test reads each bean's isRemoteOnline flag directly.
		RemoteProbeThread probe = new RemoteProbeThread(list, beans -> { });
		probe.start();
		waitFor("both online", 5000, () -> list.get(0).isRemoteOnline() && list.get(1).isRemoteOnline());
		standIn.heater("LC2-HT-0003").inCloud = false;
		// The probe gets up to 21 seconds to notice that 0003 has stopped answering in the cloud.
		waitFor("the silent heater offline", 21000, () -> !list.get(1).isRemoteOnline());
		probe.stopThread();
		// Once the probe has stopped, 0001, which kept answering, must still be online.
		assertTrue(list.get(0).isRemoteOnline());
	}
}
