package lordalin.studio.softwares.zoide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists users by uid. Each row shows that user's current name and photo, read live from
 * users/{uid}; clearListeners() removes every listener the adapter holds.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    public interface OnUserClickListener {
        void onUserClick(User user);

        void onUserLongClick(User user);
    }

    private final List<User> users;
    private final OnUserClickListener listener;
    private final List<ListenerRegistration> registrations = new ArrayList<>();

    public UserAdapter(List<User> users, OnUserClickListener listener) {
        this.users = users;
        this.listener = listener;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        User user = users.get(position);
        holder.itemView.setOnClickListener(v -> listener.onUserClick(user));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onUserLongClick(user);
            return true;
        });

        // A recycled row stops following the user it showed before.
        if (holder.registration != null) {
            holder.registration.remove();
            registrations.remove(holder.registration);
        }
        holder.textViewName.setText(user.getDisplayName());
        holder.imageViewProfile.setImageResource(R.drawable.ic_default_profile);
        holder.registration = FirebaseFirestore.getInstance().collection("users").document(user.getUid())
                .addSnapshotListener((snapshot, e) -> {
                    if (e != null || snapshot == null || !snapshot.exists()) return;
                    holder.textViewName.setText(snapshot.getString("displayName"));
                    String photoUrl = snapshot.getString("profileImageUrl");
                    if (photoUrl == null || photoUrl.isEmpty()) {
                        holder.imageViewProfile.setImageResource(R.drawable.ic_default_profile);
                    } else {
                        Glide.with(holder.itemView.getContext()).load(photoUrl)
                                .placeholder(R.drawable.ic_default_profile)
                                .error(R.drawable.ic_default_profile)
                                .into(holder.imageViewProfile);
                    }
                });
        registrations.add(holder.registration);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /** Removes every live listener; call it when the list goes away. */
    public void clearListeners() {
        for (ListenerRegistration registration : registrations) {
            registration.remove();
        }
        registrations.clear();
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewName;
        final ImageView imageViewProfile;
        ListenerRegistration registration;

        UserViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textViewName);
            imageViewProfile = itemView.findViewById(R.id.imageViewProfile);
        }
    }
}
