/*
 * Binds a list of chat messages to RecyclerView rows, choosing the sent or received layout by
 * comparing each message's sender id with the signed-in Firebase user. Each bind first hides every
 * media view, then shows text, an image, an audio play button or a video thumbnail according to
 * the message type. View-once messages appear only as a text label, and for recipients it opens a
 * viewer activity. Audio playback is shared across rows through one MediaPlayer and
 * currentlyPlayingPosition, and startPlaying and stopPlaying call notifyItemChanged so the
 * affected rows redraw their play or pause icon.
 */
package lordalin.studio.softwares.zoide;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    /**
     * Kept by reference, so changes the caller makes to the list appear only after the caller
     * notifies the adapter.
     */
    private List<Message> messageList;
    private static final int VIEW_TYPE_SENT = 1;
    private static final int VIEW_TYPE_RECEIVED = 2;

    private OnMessageInteractionListener listener;
    /**
     * Stays null until setChatRoomId is called, and it is passed unchanged to the viewers of
     * view-once media.
     */
    private String chatRoomId;

    private MediaPlayer mediaPlayer;
    /**
     * The value -1 means nothing is playing; otherwise it is the adapter position whose audio has
     * been prepared and started.
     */
    private int currentlyPlayingPosition = -1;

    public interface OnMessageInteractionListener {
        void onMessageLongClicked(Message message);
    }

    public MessageAdapter(List<Message> messageList, OnMessageInteractionListener listener) {
        this.messageList = messageList;
        this.listener = listener;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    /**
     * Releases any player and redraws the playing row, with the same effect as stopPlaying.
     */
    public void stopAudio() {
        stopPlaying();
    }

    @NonNull
    @Override public MessageViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // viewType comes from getItemViewType, so any value other than VIEW_TYPE_SENT gets the
        // received layout.
        View view;
        if (viewType == VIEW_TYPE_SENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sent, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_received, parent, false);
        }
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MessageViewHolder holder, int position) {
        final Message message = messageList.get(position);
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // A signed-out user or a message without a sender id counts as not sent by the current
        // user, so long-pressing it reports nothing.
        final boolean isCurrentUserSender = currentUser != null && message.getSenderId() != null && message.getSenderId().equals(currentUser.getUid());

        // Esconde todas as vistas de mídia por padrão a cada reciclagem
        holder.textViewMessage.setVisibility(View.GONE);
        holder.imageViewMessage.setVisibility(View.GONE);
        holder.audioPlayerLayout.setVisibility(View.GONE);
        holder.videoPlaceholder.setVisibility(View.GONE);
        // Recycled holders keep the listeners from their previous bind, so a text row would
        // otherwise open an earlier row's viewer when tapped.
        holder.itemView.setOnClickListener(null);

        holder.itemView.setOnLongClickListener(v -> {
            if (isCurrentUserSender && listener != null) {
                listener.onMessageLongClicked(message);
            }
            // Returns true even when the listener is not called, so every long press is consumed.
            return true;
        });

        final String messageType = message.getMessageType();
        final String content = message.getContent();

        // The view-once check comes before the type checks, so these messages never show inline
        // media, whatever their type.
        if (message.isViewOnce()) {
            holder.textViewMessage.setVisibility(View.VISIBLE);
            if (isCurrentUserSender) {
                String sentText = "Mídia (Vis. Única Enviada)";
                if ("IMAGE".equals(messageType)) sentText = "📷 Foto (Vis. Única Enviada)";
                if ("VIDEO".equals(messageType)) sentText = "🎥 Vídeo (Vis. Única Enviada)";
                if ("AUDIO".equals(messageType)) sentText = "🎵 Áudio (Vis. Única Enviada)";
                holder.textViewMessage.setText(sentText);
            } else {
                // Só permite o clique quando a mensagem tem uma URL de mídia.
                if (message.getMediaUrl() == null || message.getMediaUrl().isEmpty()) {
                    holder.textViewMessage.setText(content);
                } else {
                    holder.textViewMessage.setText(content);
                    // Opens the viewer that matches the type. Any other type leaves the tap with
                    // no effect.
                    holder.itemView.setOnClickListener(v -> {
                        if ("IMAGE".equals(messageType)) openImageViewer(holder, message);
                        else if ("VIDEO".equals(messageType)) openVideoViewer(holder, message);
                        else if ("AUDIO".equals(messageType)) openAudioViewer(holder, message);
                    });
                }
            }
        } else if ("IMAGE".equals(messageType)) {
            holder.imageViewMessage.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(content).into(holder.imageViewMessage);
            holder.itemView.setOnClickListener(v -> openImageViewer(holder, message));

        } else if ("AUDIO".equals(messageType)) {
            holder.audioPlayerLayout.setVisibility(View.VISIBLE);
            // The icon follows the shared state. For example, with row 3 playing, only row 3's
            // rebind shows pause and every other audio row shows play.
            if (position == currentlyPlayingPosition) {
                holder.playPauseButton.setImageResource(R.drawable.ic_pause);
            } else {
                holder.playPauseButton.setImageResource(R.drawable.ic_play_arrow);
            }
            holder.playPauseButton.setOnClickListener(v -> {
                // Tapping the playing row stops it. Tapping any other row goes to startPlaying,
                // which stops the current player first.
                if (currentlyPlayingPosition == position) {
                    stopPlaying();
                } else {
                    startPlaying(content, position);
                }
            });

        } else if ("VIDEO".equals(messageType)) {
            holder.videoPlaceholder.setVisibility(View.VISIBLE);
            // Glide loads a frame from the content URL into the thumbnail and shows the play-video
            // drawable until the load completes.
            Glide.with(holder.itemView.getContext()).load(content).placeholder(R.drawable.ic_play_video).into(holder.videoPlaceholder);
            holder.itemView.setOnClickListener(v -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
                    intent.setDataAndType(Uri.parse(content), "video/*");
                    holder.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(holder.itemView.getContext(), "Nenhum app encontrado para reproduzir vídeos.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.textViewMessage.setVisibility(View.VISIBLE);
            holder.textViewMessage.setText(content);
        }

        if (message.getTimestamp() != null) {
            // Formats the time as 24-hour hours and minutes, so a 2:05 PM timestamp shows as
            // 14:05. A null timestamp hides the field.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            holder.textViewTimestamp.setText(sdf.format(message.getTimestamp()));
            holder.textViewTimestamp.setVisibility(View.VISIBLE);
        } else {
            holder.textViewTimestamp.setVisibility(View.GONE);
        }
    }

    /**
     * For view-once messages the URL comes from mediaUrl; otherwise content holds it. The extra
     * ids let the viewer identify which view-once message was opened.
     */
    private void openImageViewer(MessageViewHolder holder, Message message) {
        Intent intent = new Intent(holder.itemView.getContext(), ImageViewerActivity.class);
        String url = message.isViewOnce() ? message.getMediaUrl() : message.getContent();
        intent.putExtra("IMAGE_URL", url);
        if (message.isViewOnce()) {
            intent.putExtra("MESSAGE_ID", message.getMessageId());
            intent.putExtra("CHAT_ROOM_ID", this.chatRoomId);
            intent.putExtra("SENDER_ID", message.getSenderId());
            intent.putExtra("MEDIA_TYPE", "IMAGE");
        }
        holder.itemView.getContext().startActivity(intent);
    }

    /**
     * Builds the same extras as openImageViewer, but under the VIDEO_URL key and with media type
     * VIDEO.
     */
    private void openVideoViewer(MessageViewHolder holder, Message message) {
        Intent intent = new Intent(holder.itemView.getContext(), VideoViewerActivity.class);
        String url = message.isViewOnce() ? message.getMediaUrl() : message.getContent();
        intent.putExtra("VIDEO_URL", url);
        if (message.isViewOnce()) {
            intent.putExtra("MESSAGE_ID", message.getMessageId());
            intent.putExtra("CHAT_ROOM_ID", this.chatRoomId);
            intent.putExtra("SENDER_ID", message.getSenderId());
            intent.putExtra("MEDIA_TYPE", "VIDEO");
        }
        holder.itemView.getContext().startActivity(intent);
    }

    /**
     * Builds the same extras as openImageViewer, but under the AUDIO_URL key and with media type
     * AUDIO.
     */
    private void openAudioViewer(MessageViewHolder holder, Message message) {
        Intent intent = new Intent(holder.itemView.getContext(), AudioViewerActivity.class);
        String url = message.isViewOnce() ? message.getMediaUrl() : message.getContent();
        intent.putExtra("AUDIO_URL", url);
        if (message.isViewOnce()) {
            intent.putExtra("MESSAGE_ID", message.getMessageId());
            intent.putExtra("CHAT_ROOM_ID", this.chatRoomId);
            intent.putExtra("SENDER_ID", message.getSenderId());
            intent.putExtra("MEDIA_TYPE", "AUDIO");
        }
        holder.itemView.getContext().startActivity(intent);
    }

    private void startPlaying(String audioUrl, int position) {
        // Releasing the previous player first leaves at most one player, and it also redraws the
        // old row with the play icon.
        stopPlaying();

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioUrl);
            // Preparation runs asynchronously. Until the prepared callback runs,
            // currentlyPlayingPosition stays -1, so a second tap on the same row calls
            // startPlaying again and releases the pending player.
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(mp -> {
                // O ícone só muda quando o áudio estiver pronto para tocar.
                currentlyPlayingPosition = position;
                mp.start();
                notifyItemChanged(position); // Força o rebind para mostrar o ícone de pause.
            });

            // When playback finishes, stopPlaying releases the player and resets the position, so
            // the row returns to the play icon.
            mediaPlayer.setOnCompletionListener(mp -> {
                // O botão volta para o ícone de play e a posição é zerada.
                stopPlaying();
            });

        } catch (IOException e) {
            // setDataSource can throw here, and stopPlaying then releases the new player that was
            // never prepared.
            e.printStackTrace();
            stopPlaying();
        }
    }

    /**
     * With no player and a position of -1 this changes nothing, so it can be called at any time.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
        // The old position is saved before the reset so that row can be redrawn. Its rebind then
        // sees -1 and shows play.
        int previousPlayingPosition = currentlyPlayingPosition;
        currentlyPlayingPosition = -1;

        if (previousPlayingPosition != -1) {
            notifyItemChanged(previousPlayingPosition);
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Repeats the sender test from onBindViewHolder, so a signed-out user sees every message
        // in the received layout.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) return VIEW_TYPE_RECEIVED;
        String currentUserId = currentUser.getUid();
        if (messageList.get(position).getSenderId() != null && messageList.get(position).getSenderId().equals(currentUserId)) {
            return VIEW_TYPE_SENT;
        } else {
            return VIEW_TYPE_RECEIVED;
        }
    }

    /**
     * Both message layouts must contain all these ids, because onBindViewHolder calls methods on
     * each view without a null check.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView textViewMessage;
        ImageView imageViewMessage;
        TextView textViewTimestamp;
        LinearLayout audioPlayerLayout;
        ImageButton playPauseButton;
        TextView textAudioStatus;
        ImageView videoPlaceholder;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewMessage = itemView.findViewById(R.id.textViewMessage);
            imageViewMessage = itemView.findViewById(R.id.imageViewMessage);
            textViewTimestamp = itemView.findViewById(R.id.textViewTimestamp);
            audioPlayerLayout = itemView.findViewById(R.id.audio_player_layout);
            playPauseButton = itemView.findViewById(R.id.button_play_pause);
            textAudioStatus = itemView.findViewById(R.id.text_audio_status);
            videoPlaceholder = itemView.findViewById(R.id.video_placeholder);
        }
    }
}
