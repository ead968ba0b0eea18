/*
 * Push-to-talk voice over UDP. init opens one datagram channel bound to PORT. It starts a
 * background listener that plays packets from the server through a mono 16-bit 8000 Hz AudioTrack,
 * and it sends the channel id to the server to register. A PTT key press plays a start tone; only
 * if the key is still held when the tone completes does startSend capture microphone audio and
 * stream it over the same channel, and key release stops capture and plays an end tone. init must
 * run before key handling or changeChannel, since they use the channel and context it sets.
 */
package com.bravofen.guardware.sdk.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.bravofen.guardware.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.Arrays;

public class PttUtil {

  private Context context;


  /**
   * Codes that isPttKey accepts as the push-to-talk key; onKeyDown and onKeyUp ignore every other
   * code.
   */
  private int PTT_KEY_CODE_249 = 249;
  private int PTT_KEY_CODE_251 = 251;
  private int PTT_KEY_CODE_266 = 266;
  private int PTT_KEY_CODE_277 = 277;

  private int PTT_KEY_CODE_BV6000S = 280;

  /**
   * Every outgoing packet goes to this host, and it is the only host whose packets the listener
   * plays; PORT serves both as the server port and as the local bind port.
   */
  private String SERVER_ADDRESS = "203.0.113.10";
  private int PORT = 6090;
  /**
   * Receive buffer size. A sent packet is also 2048 bytes (1024 samples of 2 bytes each), so sent
   * and received packets have the same size.
   */
  private int BYTE_CAPACITY = 2048;

  /**
   * Shared by recorder and player, so both sides run at the same rate.
   */
  private int SAMPLE_RATE_IN_HZ = 8000;

  private int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
  private int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

  private AudioRecord recorderAudioRecord = null;
  private Thread recordingThread = null;

  private String organizationId;

  private String channelId;

  private String channelName;

  private String userId;

  /**
   * volatile because the recording thread polls it while the key handlers clear it from another
   * thread.
   */
  private volatile boolean isRecording = false;

  private boolean pttKeyDown = false;

  private int BufferElements2Rec = 1024; // want to play 2048 (2K) since 2 bytes we use only 1024
  private int BytesPerElement = 2; // 2 bytes in 16bit format


  /**
   * volatile so a write from stopListener is seen by the listener thread's loop check.
   */
  private volatile boolean receiving = true;

  private DatagramChannel channel;


  /**
   * The output format must stay equal to the recorder format, or received audio plays at the
   * wrong speed.
   */
  private int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ,
      AudioFormat.CHANNEL_OUT_MONO,
      AudioFormat.ENCODING_PCM_16BIT);
  private AudioTrack receiverAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_IN_HZ,
      AudioFormat.CHANNEL_OUT_MONO,
      AudioFormat.ENCODING_PCM_16BIT, bufferSize,
      AudioTrack.MODE_STREAM);


  /**
   * channelId starts equal to the organization id. If opening or binding throws, the exception is
   * only printed, and the listener and register still run.
   */
  public void init(Context context, String organizationId, String userId) {
    this.context = context;
    this.organizationId = organizationId;
    this.channelId = organizationId;
    this.userId = userId;
    try {
      channel = DatagramChannel.open();
      channel.socket().bind(new InetSocketAddress(PORT));
    } catch (IOException e) {
      e.printStackTrace();
    }
    // The listener thread starts first, then register sends the channel id from its own thread.
    startListener();
    register();
  }

  public void startListener() {
    new Thread(() -> {
      while (receiving) {
        LogUtil.d("run: Waiting for receive");
        try {
          // A fresh buffer per packet. receive blocks until a datagram arrives and copies at most
          // BYTE_CAPACITY bytes, dropping the rest of a larger one.
          ByteBuffer buffer = ByteBuffer.allocate(BYTE_CAPACITY);
          SocketAddress sender = channel.receive(buffer);
          // Datagrams from any other host are skipped without being played.
          if (!isFromServer(sender)) {
            continue;
          }
          LogUtil.d("run: " + Arrays.toString(buffer.array()));
          // play runs after every write; on a track that is already playing it has no further
          // effect, so the first packet starts playback.
          receiverAudioTrack.write(buffer.array(), 0, BYTE_CAPACITY);
          receiverAudioTrack.play();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * Only the IP address is compared, not the port. The server name is resolved again on every
   * call.
   */
  private boolean isFromServer(SocketAddress sender) {
    if (!(sender instanceof InetSocketAddress)) {
      return false;
    }
    InetAddress senderAddress = ((InetSocketAddress) sender).getAddress();
    InetAddress serverAddress = new InetSocketAddress(SERVER_ADDRESS, PORT).getAddress();
    return senderAddress != null && senderAddress.equals(serverAddress);
  }

  /**
   * Clearing the flag alone would leave the thread blocked in receive. Closing the channel makes
   * that receive throw, after which the loop sees receiving false and exits.
   */
  private void stopListener() {
    receiving = false;
    try {
      channel.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void startSend() {
    LogUtil.d("startSend: ");
    // Set before the thread starts, so its loop condition holds on the first check.
    isRecording = true;
    recorderAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
        RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING,
        BufferElements2Rec * BytesPerElement);
    recorderAudioRecord.startRecording();
    // The thread keeps its own recorder, since stopSend releases and clears the field.
    final AudioRecord recorder = recorderAudioRecord;
    recordingThread = new Thread(() -> {
      while (isRecording) {
        short[] sData = new short[BufferElements2Rec];
        // The blocking read fills 1024 samples, so each packet carries 128 ms of audio at 8000 Hz.
        recorder.read(sData, 0, BufferElements2Rec);
        byte[] data = short2byte(sData);

        LogUtil.e("run: " + data.length + " " + Arrays.toString(data));
        try {
          channel.send(ByteBuffer.wrap(data), new InetSocketAddress(SERVER_ADDRESS, PORT));
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }, "AudioRecorder Thread");
    recordingThread.start();
  }

  private void stopSend() {
    // The loop ends after its current read and send; the thread is not joined.
    isRecording = false;
    recordingThread = null;
    if (null != recorderAudioRecord) {
      recorderAudioRecord.stop();
      recorderAudioRecord.release();
      recorderAudioRecord = null;
    }
  }

  /**
   * isRecording stays false until the start tone finishes, because recording only begins in the
   * tone's completion callback. pttKeyDown ignores repeated key-down events while the key is held,
   * and a key released before the tone ends starts no recording.
   */
  public void onKeyDown(int keyCode) {
    if (isPttKey(keyCode)) {
      if (!isRecording && !pttKeyDown) {
        pttKeyDown = true;
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.before_my_tx);
        mediaPlayer.setOnCompletionListener(mp -> {
          if (pttKeyDown) startSend();
          mediaPlayer.release();
        });
        mediaPlayer.start();
      }
    }
  }

  public void onKeyUp(int keyCode) {
    if (isPttKey(keyCode)) {
      pttKeyDown = false;
      // Runs on every release, including one before the start tone ended; in that case there is no
      // recorder and only the flags change.
      stopSend();
      MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.end_of_my_tx);
      mediaPlayer.setOnCompletionListener(mp -> {
        mediaPlayer.release();

      });
      mediaPlayer.start();
    }
  }

  /**
   * Either branch leaves channelId equal to id, and register then announces it to the server.
   */
  public void changeChannel(String id, String channelName) {
    if (!organizationId.equals(id)) {
      channelId = id;
    } else {
      channelId = organizationId;
    }
    this.channelName = channelName;
    register();
  }

  /**
   * Sends the id's bytes in the platform default charset as one datagram, off the calling thread
   * because Android forbids network I/O on the main thread. Failures are only printed.
   */
  private void register() {
    new Thread(() -> {
      LogUtil.e("channel checkedId: " + channelId);
      try {
        channel.send(ByteBuffer.wrap(channelId.getBytes()),
            new InetSocketAddress(SERVER_ADDRESS, PORT));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }).start();
  }

  /**
   * Packs each sample low byte first, zeroing the input array as it goes. For example, 0x1234
   * becomes 0x34, 0x12, and -2 (0xFFFE) becomes 0xFE, 0xFF.
   */
  private byte[] short2byte(short[] sData) {
    int shortArrSize = sData.length;
    byte[] bData = new byte[shortArrSize * 2];
    for (int i = 0; i < shortArrSize; i++) {
      bData[i * 2] = (byte) (sData[i] & 0xff);
      bData[(i * 2) + 1] = (byte) (sData[i] >> 8);
      sData[i] = 0;
    }
    return bData;
  }

  private boolean isPttKey(int keyCode) {
    return (keyCode == PTT_KEY_CODE_249) ||
        (keyCode == PTT_KEY_CODE_251) ||
        (keyCode == PTT_KEY_CODE_266) ||
        (keyCode == PTT_KEY_CODE_277) ||
        (keyCode == PTT_KEY_CODE_BV6000S);

  }

}
