/*
 * Shows a driver's past rides as cards in a RecyclerView and opens a detail screen for a tapped
 * ride. Each row inflates ride_history_singlecard, and the row holder looks up its text views
 * once. onBindViewHolder then fills those views from the ride at that position: the fare, status
 * text from showStatus, the vehicle, a formatted time and both addresses. Tapping a card that has
 * fare data packs the ride's coordinates and fare figures into a Bundle under fixed keys and
 * starts RideHistoryDetails; a card without fare data only shows a toast. The adapter only reads
 * the list it was given.
 */
package com.selrinia.oyicabpartner.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selrinia.oyicabpartner.R;
import com.selrinia.oyicabpartner.activity.RideHistoryDetails;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookingHistoryAdapter extends RecyclerView.Adapter<BookingHistoryAdapter.BookingHistoryAdapterRowHolder> {
    /**
     * Held as passed, not copied, so the caller's later changes to this list show once the adapter
     * is notified.
     */
    private List<RideHistoryModel.ResultBean.DocsBean> resultBeans;
    /**
     * Used as the Context for the detail Intent and the toast; rows are inflated from the parent's
     * context instead.
     */
    private Activity activity;

    public BookingHistoryAdapter(Activity activity, List<RideHistoryModel.ResultBean.DocsBean> resultBeans) {
        this.resultBeans = resultBeans;
        this.activity = activity;
    }


    @Override
    public BookingHistoryAdapterRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the layout's own LayoutParams apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ride_history_singlecard, parent, false);
        return new BookingHistoryAdapterRowHolder(v);
    }

    @Override
    public void onBindViewHolder(BookingHistoryAdapterRowHolder holder, int position) {
        final RideHistoryModel.ResultBean.DocsBean resultBean = resultBeans.get(position);
        // The rupee sign. The fare line reads as this sign, a space, the total fare as Java prints
        // the number, then /-.
        String rupee = "\u20B9";
        // The fare line is written when a fare object exists and cleared otherwise.
        if (resultBean != null && resultBean.getFare() != null) {
            holder.tvFare.setText(rupee);
            holder.tvFare.append(" " + resultBean.getFare().getTotalFare() + "/-");
        } else
            holder.tvFare.setText("");
        // The label gets a trailing space, so status code 4 shows as "Ride Completed ".
        holder.tvStatus.setText(showStatus(resultBean.getRideStatusCode()) + " ");
        holder.tvVehicleInfo.setText(resultBean.getVehicleInfo());
        // Built on each bind, in the device's default locale and time zone; hh is the 12-hour
        // clock and a adds AM/PM, so 13:05 prints as 01:05 PM.
        SimpleDateFormat sfd = new SimpleDateFormat("MMM dd,yyyy hh:mm a");
        // The timestamp is read as milliseconds since the epoch, which is what Date(long) expects.
        Date date = new Date(resultBean.getTimestamp());
        holder.tvDateTime.setText(sfd.format(date));
        Log.i("asmklfamsklflkaslfkna",sfd.format(date));
        holder.tvPickLoc.setText(resultBean.getPickupAddress());
        holder.tvDropLoc.setText(resultBean.getDropAddress());

        // A new listener is set on every bind and replaces the one left from the row's previous
        // ride, so a click always uses the ride bound last.
        holder.cvContainor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rides with a fare object open the details screen, since every fare figure
                // below is read through getFare().
                if (resultBean.getFare() != null) {
                    Intent intent = new Intent(activity, RideHistoryDetails.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The Bundle keys are the contract with RideHistoryDetails, which has to look
                    // the values up under the same strings.
                    Bundle bundle = new Bundle();
                    bundle.putString("customer_name", resultBean.getCustomerName());
                    // Drop coordinates are optional: with no drop location, neither drop key is
                    // put. List index 0 goes under the _lat key and index 1 under the _lng key.
                    if (resultBean.getDropLocation() != null) {
                        bundle.putDouble("dropLocation_lat", resultBean.getDropLocation().get(0));
                        bundle.putDouble("dropLocation_lng", resultBean.getDropLocation().get(1));
                    }

                    // Pickup coordinates use the same order, with index 0 under pickupLocation_lat
                    // and index 1 under pickupLocation_lng.
                    bundle.putDouble("pickupLocation_lat", resultBean.getPickupLocation().get(0));
                    bundle.putDouble("pickupLocation_lng", resultBean.getPickupLocation().get(1));



                    double customerPreviousCharges = resultBean.getFare().getCustomerPreviousCharges();
                    double cancellationCharge = resultBean.getFare().getCancellationCharge();
                    double distanceFare = resultBean.getFare().getDistanceFare();
                    double etaFare = resultBean.getFare().getEtaFare();
                    double nightFare = resultBean.getFare().getNightFare();
                    double vehicleIncomingFare = resultBean.getFare().getVehicleIncomingFare();
                    double totalFare = resultBean.getFare().getTotalFare();
                    // The value from getCc is what gets sent under the convenienceCharge key.
                    double convenienceCharge = resultBean.getFare().getCc();
                    double tax = resultBean.getFare().getTax();

                    double minimumFare = resultBean.getFare().getMinimum();
                    double distance = resultBean.getFare().getDistanceKMs();
                    double eta = resultBean.getFare().getEtaMins();
                    double perMinute = resultBean.getFare().getPerMinute();
                    double perKMafterLimit = resultBean.getFare().getPerKMafterLimit();
                    double totalCompanyPayment = resultBean.getFare().getTotalCompanyPayment();
                    double freeRideFare = resultBean.getFare().getFreeRideFare();
                    String ride_ID = resultBean.get_id();


                    bundle.putDouble("cancellationCharge", cancellationCharge);
                    bundle.putDouble("minimumFare", minimumFare);
                    bundle.putDouble("distanceFare", distanceFare);
                    bundle.putDouble("etaFare", etaFare);
                    bundle.putDouble("nightFare", nightFare);
                    bundle.putDouble("vehicleIncomingFare", vehicleIncomingFare);
                    bundle.putDouble("totalFare", totalFare);
                    bundle.putDouble("convenienceCharge", convenienceCharge);
                    bundle.putDouble("tax", tax);

                    // The distance and eta keys carry the values of getDistanceKMs and getEtaMins.
                    bundle.putDouble("distance", distance);
                    bundle.putDouble("eta", eta);
                    bundle.putDouble("perMinute", perMinute);
                    bundle.putDouble("perKMafterLimit", perKMafterLimit);
                    bundle.putDouble("totalCompanyPayment", totalCompanyPayment);
                    bundle.putDouble("customerPreviousCharges", customerPreviousCharges);
                    bundle.putString("ride_ID", ride_ID);
                    bundle.putDouble("freeRideFare", freeRideFare);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else
                    Toast.makeText(activity, "Fare details not available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps a ride status code to its label. Codes 0 to 6 and 8 have labels; 7, negative codes and
     * any other value give "Unknown".
     */
    private String showStatus(int statusCode) {
        String status;
        switch (statusCode) {
            case 0:
                status = "Pending";
                break;
            case 1:
                status = "Ride Accepted";
                break;
            case 2:
                status = "Driver Rejected";
                break;
            case 3:
                status = "On Ride";
                break;
            case 4:
                status = "Ride Completed";
                break;
            case 5:
                status = "User Canceled";
                break;
            case 6:
                status = "Time Out";
                break;
            case 8:
                status = "Driver Cancelled";
                break;
            default:
                status = "Unknown";
        }
        return status;
    }

    @Override
    public long getItemId(int position) {
        // Rows are only appended or all cleared, so a position keeps its ride: a unique stable id.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return resultBeans != null ? resultBeans.size() : 0;
    }

    /**
     * Holds one card's views, looked up once when the row is created so that later binds don't
     * search the layout again.
     */
    class BookingHistoryAdapterRowHolder extends RecyclerView.ViewHolder {
        TextView tvVehicleInfo;
        TextView tvFare;
        TextView tvDateTime;
        TextView tvStatus;
        TextView tvPickLoc;
        TextView tvDropLoc;
        CardView cvContainor;

        BookingHistoryAdapterRowHolder(View itemView) {
            super(itemView);
            tvVehicleInfo = itemView.findViewById(R.id.tvVehicleInfo);
            tvFare = itemView.findViewById(R.id.tvFare);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvStatus = itemView.findViewById(R.id.tvStaus);
            tvPickLoc = itemView.findViewById(R.id.tvPickLoc);
            tvDropLoc = itemView.findViewById(R.id.tvDropLoc);
            cvContainor = itemView.findViewById(R.id.cvContainor);
        }
    }
}
