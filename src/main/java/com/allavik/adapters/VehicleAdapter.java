/*
 * Shows courier vehicles as selectable tiles with an image, a name and a selection indicator. The
 * constructor marks the first vehicle as selected. A tap leaves only the tapped vehicle selected,
 * stores it in selectedVehicle, reports it through onVehicleSelected and redraws every row. A null
 * list is allowed and yields no rows.
 */
package com.allavik.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.models.datamodels.Vehicle;
import com.allavik.utils.GlideApp;

import java.util.ArrayList;

public abstract class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {

    private ArrayList<Vehicle> vehicles;
    private Context context;
    /**
     * The vehicle last marked by the constructor or by a tap; stays null for a null or empty list.
     */
    private Vehicle selectedVehicle;

    public VehicleAdapter( ArrayList<Vehicle> vehicles) {
        this.vehicles = vehicles;

        // The first vehicle is selected by default
        if (vehicles!=null&&!vehicles.isEmpty()) {
            selectedVehicle = vehicles.get(0);
            vehicles.get(0).setSelected(true);
        }
    }

    public Vehicle getSelectedVehicle() {
        return selectedVehicle;
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, int position) {
        Vehicle vehicle = vehicles.get(position);
        // Indicator visibility follows the model flag, so the redraw after a tap moves it to the
        // new choice.
        holder.selectIndicator.setVisibility(vehicle.isSelected() ? View.VISIBLE : View.GONE);
        GlideApp.with(context).load("https://backend.example/" + vehicle.getImageUrl())
                .override(200, 200).into(holder.vehicleImage);
        holder.vehicleName.setText(vehicle.getVehicleName());
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here for Glide in onBindViewHolder.
        context = parent.getContext();
        View eachView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courier_vehicle, parent, false);
        return new VehicleViewHolder(eachView);
    }

    @Override
    public int getItemCount() {
        return vehicles==null?0:vehicles.size();
    }

    /**
     * Called only on taps, not for the default first vehicle.
     */
    public abstract void onVehicleSelected(Vehicle vehicle);

    protected class VehicleViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleName;
        ImageView vehicleImage;
        View selectIndicator;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            vehicleName = itemView.findViewById(R.id.tvVehicleName);
            vehicleImage = itemView.findViewById(R.id.ivVehicleImage);
            selectIndicator = itemView.findViewById(R.id.viewSelect);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is no longer bound, e.g. removed while the tap was
                    // pending, so the tap is dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Clearing all flags before setting one leaves a single vehicle selected.
                    for (Vehicle vehicle : vehicles) {
                        vehicle.setSelected(false);
                    }
                    vehicles.get(position).setSelected(true);
                    selectedVehicle = vehicles.get(position);
                    onVehicleSelected(selectedVehicle);
                    notifyDataSetChanged();

                }
            });

        }
    }
}
