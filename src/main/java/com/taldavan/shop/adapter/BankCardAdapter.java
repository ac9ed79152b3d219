/*
 * Plain list adapter for bank cards. setCards supplies the list, getView binds the name, bank,
 * number and region-plus-address to each row, and removeCard deletes a card by id and refreshes.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.BankCard;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept by reference, so removeCard also removes the entry from the list the caller passed to
	 * setCards.
	 */
	private List<BankCard> cards;

	public BankCardAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Matches by id with equals, not by object identity. A null list or an unmatched id changes
	 * nothing. For example, with ids [a, b, c], card b removes index 1 and redraws.
	 */
	public void removeCard(BankCard card) {
		if (cards == null) {
			return;
		}
		int position = -1;
		for (int i = 0; i < cards.size(); ++i) {
			if (cards.get(i).id.equals(card.id)) {
				position = i;
				break;
			}
		}
		if (position == -1) {
			return;
		}
		cards.remove(position);
		notifyDataSetChanged();
	}

	public void setCards(List<BankCard> cards) {
		this.cards = cards;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return cards == null ? 0 : cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankCard card = (BankCard) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bank_card_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.bankView = (TextView) convertView.findViewById(R.id.bank);
			holder.numberView = (TextView) convertView.findViewById(R.id.number);
			holder.addressView = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.bankView.setText(card.bankname);
		holder.numberView.setText(card.bankcard);
		// Region and address are joined with no separator.
		holder.addressView.setText(card.region + card.address);
		holder.nameView.setText(card.name);
		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		TextView bankView;
		TextView numberView;
		TextView addressView;
	}
}
