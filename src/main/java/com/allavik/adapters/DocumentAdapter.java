/*
 * Lists documents as cards, each with the document name, an image loaded with Glide, and optional
 * lines for an ID number, an expiry date and a mandatory marker. Flags in each document's details
 * decide per row which optional lines appear. Each branch sets visibility both ways because
 * recycled rows keep the state of their last bind. The Context used for strings and image loading
 * is captured in onCreateViewHolder, so binding relies on a holder having been created first.
 */
package com.allavik.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.Documents;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.AppLog;
import com.allavik.utils.GlideApp;

import java.text.ParseException;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

    private List<Documents> documents;
    /**
     * Set from the parent in onCreateViewHolder, since the constructor takes no Context.
     */
    private Context context;
    private ResponseParser formatter;

    public DocumentAdapter(List<Documents> documents) {
        this.documents = documents;
        this.formatter = ResponseParser.getInstance();
    }


    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        Documents document = documents.get(position);
        // When the document type carries an ID, the label is always shown. The code is appended
        // only if present, so an empty code leaves just the label.
        if (document.getDocumentDetails().isIsUniqueCode()) {
            holder.idNumberText.setVisibility(View.VISIBLE);
            String idNumberLogo = context.getResources().getString(R.string.text_id_number);
            if (!TextUtils.isEmpty(document.getUniqueCode()))
                idNumberLogo = idNumberLogo + " " + document.getUniqueCode();
            holder.idNumberText.setText(idNumberLogo);
        } else {
            holder.idNumberText.setVisibility(View.GONE);
        }
        if (document.getDocumentDetails().isIsExpiredDate()) {
            String expireDateLogo = context.getResources().getString(R.string.text_expire_date);
            holder.expireDateText.setVisibility(View.VISIBLE);
            try {
                // The stored expiry is parsed with the UTC format and re-rendered with the display
                // date format. An empty value shows the label alone.
                if (!TextUtils.isEmpty(document.getExpiredDate())) {
                    // If parsing fails the exception is logged and only the label is shown for
                    // this row, while the view stays visible.
                    expireDateLogo = expireDateLogo + " " + formatter.dateFormat.format(formatter.utcFormat.parse(document.getExpiredDate()));
                    holder.expireDateText.setText(expireDateLogo);
                } else {
                    holder.expireDateText.setText(expireDateLogo);
                }
            } catch (ParseException e) {
                AppLog.logError(DocumentAdapter.class.getName(), e);
                holder.expireDateText.setText(expireDateLogo);
            }

        } else {
            holder.expireDateText.setVisibility(View.GONE);
        }


        // optionText is shown only for mandatory document types.
        if (document.getDocumentDetails().isIsMandatory()) {
            holder.optionText.setVisibility(View.VISIBLE);
        } else {
            holder.optionText.setVisibility(View.GONE);
        }

        holder.titleText.setText(document.getDocumentDetails().getDocumentName());
        // The image path is appended to the backend base address. The uploading drawable serves
        // both while loading and when the load fails.
        GlideApp.with(context).load("https://backend.example/" + document.getImageUrl())
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.uploading,
                        null)).error(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.uploading, null)).into(holder.documentImage);
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here so onBindViewHolder can reach resources and Glide.
        context = parent.getContext();
        View eachView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        return new DocumentViewHolder(eachView);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * Holds the views of one document card, looked up once when the row is inflated.
     */
    protected class DocumentViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView optionText, titleText;
        CustomFontTextView idNumberText;
        CustomFontTextView expireDateText;
        ImageView documentImage;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            optionText = itemView.findViewById(R.id.tvOption);
            titleText = itemView.findViewById(R.id.tvDocumentTittle);
            idNumberText = itemView.findViewById(R.id.tvIdNumber);
            expireDateText = itemView.findViewById(R.id.tvExpireDate);
            documentImage = itemView.findViewById(R.id.ivDocumentImage);
        }
    }
}
