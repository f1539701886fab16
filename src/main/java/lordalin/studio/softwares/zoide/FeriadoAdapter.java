/*
 * Shows Feriado items in a RecyclerView, one item_feriado row each with a day/month date and a
 * name. updateFeriados swaps the contents and redraws every row.
 */
package lordalin.studio.softwares.zoide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FeriadoAdapter extends RecyclerView.Adapter<FeriadoAdapter.FeriadoViewHolder> {

    /**
     * Held by reference, so updateFeriados changes the list the caller passed in.
     */
    private List<Feriado> feriados;

    public FeriadoAdapter(List<Feriado> feriados) {
        this.feriados = feriados;
    }

    @NonNull
    @Override
    public FeriadoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feriado, parent, false);
        return new FeriadoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeriadoViewHolder holder, int position) {
        Feriado feriado = feriados.get(position);
        holder.bind(feriado);
    }

    @Override
    public int getItemCount() {
        return feriados.size();
    }

    /**
     * Empties and refills the constructor's list object, then rebinds all rows because no
     * positions are tracked.
     */
    public void updateFeriados(List<Feriado> novosFeriados) {
        this.feriados.clear();
        this.feriados.addAll(novosFeriados);
        notifyDataSetChanged();
    }

    class FeriadoViewHolder extends RecyclerView.ViewHolder {
        TextView tvDataFeriado;
        TextView tvNomeFeriado;

        public FeriadoViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDataFeriado = itemView.findViewById(R.id.tvDataFeriado);
            tvNomeFeriado = itemView.findViewById(R.id.tvNomeFeriado);
        }

        void bind(Feriado feriado) {
            // Data no formato ano-mês-dia
            String[] partesData = feriado.getData().split("-");
            // Only a value with exactly three dash-separated parts is reformatted: parts [year,
            // month, day] are shown as day/month. Any other value leaves the date view unchanged.
            if (partesData.length == 3) {
                // Formato brasileiro: dia/mês
                String dia = partesData[2];  // dia
                String mes = partesData[1];  // mês
                tvDataFeriado.setText(dia + "/" + mes);
            }

            tvNomeFeriado.setText(feriado.getNome());
        }
    }
}
